package unnamed;

import java.io.IOException;
import java.io.InputStream;

public interface InputConnection extends Disposable
{
    public InputStream openInputStream() throws IOException;
}
