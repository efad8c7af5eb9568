package burp;

import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.time.Duration;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

// Each class decodes its emptied string constants while initialising; a decoder that hangs or throws on "" fails here
class ClassLoadingTest {
    @ParameterizedTest
    @ValueSource(strings = {"ExtensionController", "HtmlReport", "MessageFormatter", "MessageType",
            "PassiveActiveScanner", "PluginLoader", "SpiderController", "ReflectionLoader2", "ReflectiveLoader",
            "TimeAgo", "ClassInvoker", "ContentSniffer", "DisplayOptionsPanel",
            "HttpResponseReader", "InterceptOptionsPanel", "RequestTab", "RequestInfoAdapter", "ResetStateTask",
            "SessionOption", "EntryUploadTask", "HostResolver", "PluginClassLoader", "SslUpgrader", "TaskWorker"})
    void initialises(String name) {
        assertTimeoutPreemptively(Duration.ofSeconds(5),
                () -> Class.forName("burp." + name, true, ClassLoadingTest.class.getClassLoader()));
    }
}
