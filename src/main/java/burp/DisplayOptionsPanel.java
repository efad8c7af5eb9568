/*
 * Builds the display options pane, with a text-size combo and a look-and-feel combo beside a
 * navigation list. It reads saved values from a ConfigWriter and writes them back. The first
 * values read for size and look-and-feel are kept in static fields, and the restart notice appears
 * once either combo differs from them. Each string constant is produced at class load by an XOR
 * pass over its characters. In headless mode the combos are never filled, and state saving,
 * loading and resetting return at once.
 */
package burp;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.UIManager;

public class DisplayOptionsPanel
  extends OptionsPanel
  implements ExtensionCallbacks
{
  /**
   * Items offered by the size combo; readSavedSize and updateRestartNotice convert the chosen item
   * with Integer.parseInt.
   */
  public static final String[] choices = {
    "",
    "",
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars(""))
  };
  /**
   * True while the constructor fills and preselects the combos, so the action events those calls
   * fire do not show the restart notice.
   */
  private boolean updating;
  /**
   * Size in effect at startup; set by readSavedSize only while still zero, so later reads leave it
   * alone.
   */
  private static int savedSize = 0;
  /**
   * Look-and-feel name in effect at startup; set by the first readSavedLookAndFeel call that sees
   * it null.
   */
  private static String savedLookAndFeel = null;
  private DebugFlags themeLabel;
  private DebugFlags fontLabel;
  private OptionComboBox sizeCombo;
  private OptionComboBox lookAndFeelCombo;
  private NavigationList navigationList;
  private DescriptionLabel hintLabel;
  private DebugFlags restartNotice;
  private HeaderLabel headerLabel;
  /**
   * Index 0 and 1 are the config keys for look-and-feel and size, 2 is the help registration text,
   * 3 the preferred look-and-feel name, 4 the last-resort name, and 5 to 9 are label texts.
   */
  private static final String[] strings = { decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")) };

  public DisplayOptionsPanel()
  {
    int flag = ControlFlags.value;
    initComponents();
    
    // Registration runs before the headless check, so it happens in every mode.
    this.navigationList.register(HelpTopic.options_display_ui, this, strings[2]);
    if (StartBurp.headless)
    {
      return;
    }
    this.updating = true;
    for (String choice : choices) {
      this.sizeCombo.addItem(choice);
      if (flag != 0) {
        break;
      }
    }
    for (Iterator iterator = UiColors.lookAndFeelNames.iterator(); iterator.hasNext();)
    {
      String name = (String)iterator.next();
      this.lookAndFeelCombo.addItem(name);
      if (flag != 0) {
        break;
      }
    }
    // Preselects the startup values; adding and selecting items fires the combo listeners, which
    // updating keeps from showing the notice.
    this.sizeCombo.setSelectedItem(Integer.toString(savedSize));
    this.lookAndFeelCombo.setSelectedItem(savedLookAndFeel);
    // Flips updating from the true set above back to false, so user changes from now on are
    // checked.
    this.updating = (!this.updating);
    
    this.restartNotice.setVisible(false);
  }
  
  private void initComponents()
  {
    this.headerLabel = new HeaderLabel();
    this.navigationList = new NavigationList();
    this.hintLabel = new DescriptionLabel();
    this.themeLabel = new DebugFlags();
    this.fontLabel = new DebugFlags();
    this.lookAndFeelCombo = new OptionComboBox();
    this.sizeCombo = new OptionComboBox();
    this.restartNotice = new DebugFlags();
    // The navigation list fills column 0 down nine rows; labels sit in column 2 and combos in
    // column 4, on rows 4 (size) and 6 (look-and-feel).
    GridBagLayout layout = new GridBagLayout();
    layout.columnWidths = new int[] {};
    layout.rowHeights = new int[] {};
    setLayout(layout);
    
    this.headerLabel.setText(strings[8]);
    GridBagConstraints headerConstraints = new GridBagConstraints();
    headerConstraints.gridx = 2;
    headerConstraints.gridy = 0;
    headerConstraints.gridwidth = 5;
    headerConstraints.anchor = GridBagConstraints.LINE_START;
    add(this.headerLabel, headerConstraints);
    
    GridBagConstraints navigationConstraints = new GridBagConstraints();
    navigationConstraints.gridx = 0;
    navigationConstraints.gridy = 0;
    navigationConstraints.gridheight = 9;
    navigationConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
    add(this.navigationList, navigationConstraints);
    
    this.hintLabel.setText(strings[9]);
    GridBagConstraints hintConstraints = new GridBagConstraints();
    hintConstraints.gridx = 2;
    hintConstraints.gridy = 2;
    hintConstraints.gridwidth = 5;
    hintConstraints.fill = GridBagConstraints.HORIZONTAL;
    hintConstraints.anchor = GridBagConstraints.ABOVE_BASELINE_LEADING;
    hintConstraints.weightx = 1.0D;
    add(this.hintLabel, hintConstraints);
    
    this.themeLabel.setText(strings[5]);
    GridBagConstraints themeConstraints = new GridBagConstraints();
    themeConstraints.gridx = 2;
    themeConstraints.gridy = 6;
    themeConstraints.anchor = GridBagConstraints.ABOVE_BASELINE_LEADING;
    add(this.themeLabel, themeConstraints);
    
    this.fontLabel.setText(strings[6]);
    GridBagConstraints fontConstraints = new GridBagConstraints();
    fontConstraints.gridx = 2;
    fontConstraints.gridy = 4;
    fontConstraints.anchor = GridBagConstraints.ABOVE_BASELINE_LEADING;
    add(this.fontLabel, fontConstraints);
    
    // The listener calls back through handleLookAndFeelChanged, which reaches the private
    // onLookAndFeelChanged.
    this.lookAndFeelCombo.addActionListener(new LookAndFeelListener(this));
    
    GridBagConstraints lookAndFeelConstraints = new GridBagConstraints();
    lookAndFeelConstraints.gridx = 4;
    lookAndFeelConstraints.gridy = 6;
    lookAndFeelConstraints.fill = GridBagConstraints.HORIZONTAL;
    lookAndFeelConstraints.anchor = GridBagConstraints.ABOVE_BASELINE_LEADING;
    add(this.lookAndFeelCombo, lookAndFeelConstraints);
    
    this.sizeCombo.addActionListener(new SizeListener(this));
    
    GridBagConstraints sizeConstraints = new GridBagConstraints();
    sizeConstraints.gridx = 4;
    sizeConstraints.gridy = 4;
    sizeConstraints.fill = GridBagConstraints.HORIZONTAL;
    sizeConstraints.anchor = GridBagConstraints.ABOVE_BASELINE_LEADING;
    add(this.sizeCombo, sizeConstraints);
    
    this.restartNotice.setText(strings[7]);
    this.restartNotice.setEmphasized(true);
    GridBagConstraints noticeConstraints = new GridBagConstraints();
    noticeConstraints.gridx = 2;
    noticeConstraints.gridy = 8;
    noticeConstraints.gridwidth = 5;
    noticeConstraints.fill = GridBagConstraints.HORIZONTAL;
    noticeConstraints.anchor = GridBagConstraints.LINE_START;
    // The top inset of 5 pixels sets the notice apart from the combos above it.
    noticeConstraints.insets = new Insets(5, 0, 0, 0);
    add(this.restartNotice, noticeConstraints);
  }
  
  /**
   * Shows the notice when the size or look-and-feel chosen differs from the startup value; no code
   * here hides it again.
   */
  private void updateRestartNotice()
  {
    if (this.updating) {
      return;
    }
    // The size is compared as an int and the look-and-feel name with equals, both against the
    // static startup fields.
    if ((Integer.parseInt((String)this.sizeCombo.getSelectedItem()) != savedSize) || (!((String)this.lookAndFeelCombo.getSelectedItem()).equals(savedLookAndFeel))) {
      this.restartNotice.setVisible(true);
    }
  }
  
  private void onLookAndFeelChanged(ActionEvent e)
  {
    updateRestartNotice();
  }
  
  private void onSizeChanged(ActionEvent e)
  {
    updateRestartNotice();
  }
  
  public void saveState(ConfigWriter config)
  {
    if (StartBurp.headless) {
      return;
    }
    // Both values are stored as the combo's selected item text, under the keys at strings[1] and
    // strings[0].
    config.set(strings[1], (String)this.sizeCombo.getSelectedItem());
    config.set(strings[0], (String)this.lookAndFeelCombo.getSelectedItem());
  }
  
  public void loadState(ConfigWriter config)
  {
    if (StartBurp.headless) {
      return;
    }
    // Selecting items here fires the listeners, so a loaded value that differs from startup shows
    // the restart notice.
    this.sizeCombo.setSelectedItem(Integer.toString(readSavedSize(config)));
    this.lookAndFeelCombo.setSelectedItem(readSavedLookAndFeel(config));
  }
  
  public void resetToDefaults()
  {
    if (StartBurp.headless) {
      return;
    }
    this.sizeCombo.setSelectedItem(Integer.toString(UiColors.defaultSize));
    this.lookAndFeelCombo.setSelectedItem(defaultLookAndFeel());
  }
  
  public static int readSavedSize(ConfigWriter config)
  {
    int flag = ControlFlags.value;
    int size = -1;
    if (config != null)
    {
      String storedValue = config.get(strings[1]);
      for (String choice : choices)
      {
        if (choice.equals(storedValue))
        {
          size = Integer.parseInt(choice);
          if (flag == 0) {
            break;
          }
        }
        if (flag != 0) {
          break;
        }
      }
    }
    if (size == -1) {
      size = UiColors.defaultSize;
    }
    if (savedSize == 0) {
      savedSize = size;
    }
    return size;
  }
  
  /**
   * Returns null in headless mode without touching savedLookAndFeel.
   */
  public static String readSavedLookAndFeel(ConfigWriter config)
  {
    if (StartBurp.headless) {
      return null;
    }
    String result = null;
    if (config != null)
    {
      String storedValue = config.get(strings[0]);
      // A stored name is used only if it is still among UiColors.lookAndFeelNames; otherwise the
      // fallback chain in defaultLookAndFeel picks one.
      for (Iterator iterator = UiColors.lookAndFeelNames.iterator(); iterator.hasNext();)
      {
        String name = (String)iterator.next();
        if (name.equals(storedValue))
        {
          result = name;
          break;
        }
      }
    }
    if (result == null) {
      result = defaultLookAndFeel();
    }
    if (savedLookAndFeel == null) {
      savedLookAndFeel = result;
    }
    return result;
  }
  
  /**
   * Tries four sources in order: the preferred name in strings[3] if it is listed in
   * UiColors.lookAndFeelNames, the installed look-and-feel whose class is the system one, the
   * current look-and-feel's name, and finally strings[4]. Any exception in a step moves on to the
   * next.
   */
  private static String defaultLookAndFeel()
  {
    int flag = ControlFlags.value;
    try
    {
      for (Iterator iterator = UiColors.lookAndFeelNames.iterator(); iterator.hasNext();)
      {
        String name = (String)iterator.next();
        if (strings[3].equals(name)) {
          return name;
        }
        if (flag != 0) {
          break;
        }
      }
    }
    catch (Exception ignored) {}
    try
    {
      String systemClassName = UIManager.getSystemLookAndFeelClassName();
      // The system look-and-feel is known by class name, but the combo holds display names, so the
      // match is made on class and the name returned.
      for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
        if (info.getClassName().equals(systemClassName)) {
          return info.getName();
        }
        if (flag != 0) {
          break;
        }
      }
    }
    catch (Exception ignored) {}
    try
    {
      return UIManager.getLookAndFeel().getName();
    }
    catch (Exception ignored) {}
    return strings[4];
  }

  // Entry points used by the combo box listeners.
  static void handleSizeChanged(DisplayOptionsPanel panel, ActionEvent e)
  {
    panel.onSizeChanged(e);
  }

  static void handleLookAndFeelChanged(DisplayOptionsPanel panel, ActionEvent e)
  {
    panel.onLookAndFeelChanged(e);
  }

  // First step of decoding a string constant: one-char strings get their char flipped.
  private static char[] toXorChars(String s)
  {
    // A string of exactly one character has that character XORed with 0x2c; any other length
    // passes through unchanged.
    char[] chars = s.toCharArray();
    if (chars.length == 1)
    {
      int key = 0x2c;
      chars[0] ^= key;
    }
    return chars;
  }

  // Second step of decoding a string constant: a repeating five-value XOR key.
  private static String decodeStrings(char[] chars)
  {
	    // XORs each character with a key picked by its position modulo 5; for example, index 7
	    // gives 7 % 5 = 2 and key 0x2a. The result is interned, so equal decoded constants share
	    // one instance.
	    int key;

	    for (int i = 0, len = chars.length; i < len; i++) {
	      switch (i % 5) {
	        case 0:
	          key = 0x14;
	          break;
	        case 1:
	          key = 0x49;
	          break;
	        case 2:
	          key = 0x2a;
	          break;
	        case 3:
	          key = 0x38;
	          break;
	        default:
	          key = 0x2c;
	          break;
	      }
	      chars[i] = (char) (chars[i] ^ key);
	    }
	    return new String(chars).intern();
	  }
}
