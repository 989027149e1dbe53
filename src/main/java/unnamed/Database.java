/*
 * Keeps string key/value settings in a class-wide Hashtable and persists them through
 * DataStoreProxy under one fixed store name. open loads the stored record if it exists. After that
 * the getters and setters work on memory only, and nothing reaches storage until save is called.
 * The record is an int count followed by that many UTF key/value pairs, which load reads back in
 * the same order.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Store highscore, preference, etc.
 * 
 */
public final class Database
{
    private static final Database instance = new Database();

    /**
     * Static, so every caller of getInstance sees the same entries; ints are stored as their
     * decimal strings too.
     */
    private static final Hashtable data = new Hashtable();

    // Private constructor, singleton.
    private Database()
    {
    }

    // Singleton
    public final static Database getInstance()
    {
        return instance;
    }

    private void load()
    {
        // Load bytes
        byte[] bytes = DataStoreProxy.getInstance().load("DB_NavyStrat_15");
        // Convert to objects
        ByteArrayInputStream is = new ByteArrayInputStream(bytes);
        DataInputStream dis = new DataInputStream(is);
        int size = 0;
        try
        {
            // If the count can't be read, size stays 0 and no entries are loaded.
            size = dis.readInt();
        }
        catch (IOException e)
        {
            DebugLog.logException(this, "Unable to load db (readInt)", e);
        }
        // A failed read stops the loop but keeps the pairs already read.
        for (int i = 0; i < size; i++)
        {
            String key, value;
            try
            {
                key = dis.readUTF();
                value = dis.readUTF();
            }
            catch (IOException e)
            {
                DebugLog.logException(this, "Unable to load db (readUTF)", e);
                break;
            }
            // Loaded entries merge into the map, replacing values for keys already present and
            // leaving other keys alone.
            data.put(key, value);
        }
    }

    public String getString(String key, String defVal)
    {
        return data.containsKey(key) ? (String) data.get(key) : defVal;
    }

    public void putString(String key, String value)
    {
        data.put(key, value);
    }

    public int getInt(String key, int defVal)
    {
        String str = data.containsKey(key) ? (String) data.get(key) : null;
        // Throws NumberFormatException if the stored string is not an integer, such as a text
        // value written by putString.
        return str == null ? defVal : Integer.parseInt(str);
    }

    public void open()
    {
        if (DataStoreProxy.getInstance().exists("DB_NavyStrat_15"))
        {
            load();
        }
        else
        {
            DebugLog.warn(this, "db not exist");
        }
    }

    public void save()
    {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(os);
        int size = data.size();
        try
        {
            dos.writeInt(size);
        }
        catch (IOException e)
        {
            DebugLog.logException(this, "Unable to save db (writeInt)", e);
        }
        // Writes in Hashtable iteration order, which load doesn't rely on; a failed write is
        // logged and the loop goes on, so the record is still saved.
        Enumeration e = data.keys();
        while (e.hasMoreElements())
        {
            String key = (String) e.nextElement();
            String value = (String) data.get(key);
            try
            {
                dos.writeUTF(key);
                dos.writeUTF(value);
            }
            catch (IOException e1)
            {
                DebugLog.logException(this, "Unable to save db (writeUTF)", e1);
            }
        }
        // Convert to byte array
        byte[] bytes = os.toByteArray();
        // Save it
        DataStoreProxy.getInstance().save(bytes, "DB_NavyStrat_15");
    }

    public void setInt(String key, int value)
    {
        data.put(key, Integer.toString(value));
    }

}
