package burp;

// The parent of an extension's class loader: the platform's classes, and the program's own for its interfaces.
class DelegatingLoader extends ClassLoader {
    DelegatingLoader(ClassLoader parent) {
        super(parent);
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        if (name.startsWith("burp."))
            return DelegatingLoader.class.getClassLoader().loadClass(name);
        return ClassLoader.getPlatformClassLoader().loadClass(name);
    }
}
