package burp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The Options tab's secret goes through the codec of the chosen mode into the settings and back.
class SecretSettingsTest {
    @TempDir
    File dir;
    private InputStream in;

    @BeforeEach
    void console() {
        in = System.in;
        StartBurp.headless = true;
        System.setIn(new ByteArrayInputStream(new byte[0]));
    }

    @AfterEach
    void restore() {
        StartBurp.headless = false;
        System.setIn(in);
    }

    private FormPanel saved(File file, byte mode, String secret) throws Exception {
        ConfigWriter settings = new ConfigWriter(file);
        FormPanel form = new FormPanel(null);
        form.mode.setSelectedItem(mode);
        form.secret.setText(secret);
        form.save(settings);
        settings.save();
        FormPanel restored = new FormPanel(null);
        restored.load(new ConfigWriter(file));
        return restored;
    }

    @Test
    void plainModeStoresTheValueAsItIs() throws Exception {
        File file = new File(dir, "plain.properties");
        FormPanel restored = saved(file, (byte) 0, "pw");
        assertEquals("pw", new ConfigWriter(file).get("secret.value"));
        assertEquals((byte) 0, restored.mode.getSelectedItem());
        assertEquals("", new String(saved(file, (byte) 0, "").secret.getPassword()));
    }

    @Test
    void askedModeStoresNoValueAndAsksNothingWhenHeadless() throws Exception {
        File file = new File(dir, "asked.properties");
        FormPanel restored = saved(file, (byte) 2, "pw");
        assertNotEquals("pw", new ConfigWriter(file).get("secret.value"));
        assertEquals((byte) 2, restored.mode.getSelectedItem());
        assertEquals("", new String(restored.secret.getPassword()));
    }

    @Test
    void encryptedModeWithTheKeyPromptCancelledDropsTheValue() throws Exception {
        File file = new File(dir, "encrypted.properties");
        FormPanel restored = saved(file, (byte) 1, "pw");
        assertEquals("", new ConfigWriter(file).get("secret.value"));
        assertEquals((byte) 1, restored.mode.getSelectedItem());
    }
}
