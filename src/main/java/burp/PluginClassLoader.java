package burp;

import java.io.Closeable;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

public class PluginClassLoader extends URLClassLoader {
    private final File primaryFile;

    private static final String suffix;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // XOR-decodes the literal with a five-value repeating key
        while (index < chars.length) {
            int key;
            switch (index % 5) {
            case 0:
                key = 95;
                break;
            case 1:
                key = 74;
                break;
            case 2:
                key = 108;
                break;
            case 3:
                key = 70;
                break;
            default:
                key = 70;
                break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        suffix = new String(chars).intern();
    }

    public PluginClassLoader(File primaryFile, File directory) throws MalformedURLException {
        super(buildUrls(primaryFile, directory), new DelegatingLoader(null));
        this.primaryFile= primaryFile;
    }

    private static URL[] buildUrls(File primaryFile, File directory) throws MalformedURLException {
        List<URL> urls= new ArrayList<URL>();

        urls.add(primaryFile.toURI().toURL());

        if (directory != null) {
            urls.addAll(listMatchingUrls(directory));
        }

        URL result[]= new URL[urls.size()];

        urls.toArray(result);

        return result;
    }

    public void cleanup() {
        try {
            if (this instanceof Closeable) {
                close();
            }
        } catch (Throwable e) {
        }
        try {
            primaryFile.delete();
        } catch (Exception e) {
        }
    }

    static List<URL> listMatchingUrls(File directory) {
        boolean flag = LoaderFlags.flag;
        List<URL> urls= new ArrayList<URL>();
        try {
            File[] files = directory.listFiles();
            int length = files.length;
            int i = 0;
            do {
                if (i >= length) {
                    return urls;
                }
                File file = files[i];
                if (file.getName().toLowerCase().endsWith(suffix)) {
                    urls.add(file.toURI().toURL());
                }
                i++;
            } while (!flag);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return urls;
    }
}
