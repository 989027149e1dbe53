package unnamed;

import java.io.InputStream;

public interface InputConnection extends Disposable
{
    public InputStream openInputStream();
}
