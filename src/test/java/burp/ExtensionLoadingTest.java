package burp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import javax.tools.ToolProvider;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// An extension jar loaded from the Extensions tab: its processor and its issue arrive, and it unloads.
class ExtensionLoadingTest {
    private static final String SOURCE = String.join("\n",
        "package sample;",
        "import burp.*;",
        "import java.net.URL;",
        "import java.util.*;",
        "public class Tiny implements IExtension {",
        "  public void registerCallbacks(IExtensionCallbacks callbacks) {",
        "    callbacks.registerPayloadProcessor(new IIntruderPayloadProcessor() {",
        "      public String getProcessorName() { return \"tiny\"; }",
        "      public byte[] processPayload(byte[] p, byte[] o, byte[] b) { return new StringBuilder(new String(p)).reverse().toString().getBytes(); }",
        "    });",
        "    callbacks.addScanIssue(new IScanIssue() {",
        "      public URL getUrl() { try { return new URL(\"http://127.0.0.1/tiny\"); } catch (Exception e) { throw new RuntimeException(e); } }",
        "      public String getIssueName() { return \"tiny\"; }",
        "      public String getSeverity() { return \"High\"; }",
        "      public String getConfidence() { return \"Certain\"; }",
        "      public String getIssueBackground() { return null; }",
        "      public String getRemediationBackground() { return null; }",
        "      public String getIssueDetail() { return null; }",
        "      public String getRemediationDetail() { return null; }",
        "      public HttpServiceRef getHttpService() { return null; }",
        "      public IHttpRequestResponse[] getHttpMessages() { return new IHttpRequestResponse[] { new IHttpRequestResponseWithMarkers() {",
        "        public byte[] getRequest() { return \"GET /tiny HTTP/1.1\\r\\n\\r\\n\".getBytes(); }",
        "        public byte[] getResponse() { return null; }",
        "        public List<int[]> getRequestMarkers() { return Collections.singletonList(new int[] { 4, 9 }); }",
        "        public List<int[]> getResponseMarkers() { return null; }",
        "      } }; }",
        "    });",
        "  }",
        "}");

    @TempDir
    File dir;

    private File buildJar() throws Exception {
        File src = new File(dir, "sample/Tiny.java");
        src.getParentFile().mkdirs();
        Files.write(src.toPath(), SOURCE.getBytes(StandardCharsets.UTF_8));
        File classes = new File(dir, "classes");
        classes.mkdirs();
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
            "-cp", new File(IExtension.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath(), "-d", classes.getPath(), src.getPath()));
        File jar = new File(dir, "tiny.jar");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            out.putNextEntry(new JarEntry("META-INF/services/burp.IExtension"));
            out.write("sample.Tiny\n".getBytes(StandardCharsets.UTF_8));
            for (File file : new File(classes, "sample").listFiles()) {
                out.putNextEntry(new JarEntry("sample/" + file.getName()));
                out.write(Files.readAllBytes(file.toPath()));
            }
        }
        return jar;
    }

    @Test
    void loadsTheJarRunsItsProcessorAndUnloads() throws Exception {
        File jar = buildJar();
        ScannerConfig scanner = new ScannerConfig();
        SplitMessageView issues = new SplitMessageView(new ViewContext(scanner, new ConfigWriter(null)));
        ManagerPanel panel = new ManagerPanel(new Helpers(null), scanner);
        panel.load(jar, null);

        assertEquals(1, panel.processors.getSize());
        PayloadProcessorRunner runner = panel.processors.getElementAt(0);
        assertEquals("tiny", runner.name);
        assertEquals("cba", new String(runner.processPayload("abc".getBytes(), null, null)));
        javax.swing.SwingUtilities.invokeAndWait(() -> { });
        assertEquals("tiny", issues.findEntries("").iterator().next().getIssueName());

        panel.unload(0);
        assertEquals(0, panel.processors.getSize());
        assertEquals(0, panel.names.getSize());
        assertTrue(jar.isFile());
    }

    @Test
    void helpersAnalyseARequestWhoseUrlIsUnknownWithoutItsService() {
        IRequestInfo info = new Helpers(null).analyzeRequest("POST /a HTTP/1.1\r\nHost: 127.0.0.1\r\n\r\nb=1".getBytes(StandardCharsets.ISO_8859_1));
        assertEquals("POST", info.getMethod());
        assertEquals(37, info.getBodyOffset());
        assertThrows(UnsupportedOperationException.class, info::getUrl);
    }

    @Test
    void aFailingProcessorGivesNoResultInsteadOfHanging() {
        PayloadProcessorRunner runner = new PayloadProcessorRunner(new PayloadContext(""), new IIntruderPayloadProcessor() {
            public String getProcessorName() {
                return null;
            }

            public byte[] processPayload(byte[] current, byte[] original, byte[] base) {
                throw new IllegalStateException();
            }
        });
        assertEquals("", runner.name);
        assertNull(runner.processPayload(new byte[1], null, null));
    }

    private static IHttpRequestResponseWithMarkers marked(int[]... markers) {
        return new IHttpRequestResponseWithMarkers() {
            public byte[] getRequest() {
                return "GET /tiny HTTP/1.1\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            }

            public byte[] getResponse() {
                return null;
            }

            public List<int[]> getRequestMarkers() {
                return Arrays.asList(markers);
            }

            public List<int[]> getResponseMarkers() {
                return null;
            }
        };
    }

    @Test
    void markersOutOfOrderOrOutOfRangeAreRefused() {
        assertThrows(IllegalArgumentException.class, () -> new MarkerHighlight(marked(new int[] {4, 9}, new int[] {2, 6})));
        assertThrows(IllegalArgumentException.class, () -> new MarkerHighlight(marked(new int[] {4, 99})));
        assertThrows(IllegalArgumentException.class, () -> new MarkerHighlight(marked(new int[] {-1, 2})));
        assertThrows(IllegalArgumentException.class, () -> new MarkerHighlight(marked(new int[] {6, 4})));
        MarkerHighlight ok = new MarkerHighlight(marked(new int[] {0, 4}, new int[] {4, 9}));
        assertEquals(2, ok.getRequestRanges().size());
        assertNull(ok.getResponseRanges());
    }
}
