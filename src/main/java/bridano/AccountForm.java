/*
 * Shows and checks account credentials for a chosen chat provider, then writes them into the
 * shared Settings and either saves and finishes or starts registration. The constructor copies the
 * stored settings into working fields and creates the items; populate fills them in and adds them,
 * adding the confirmation field only for the registration option. onCommand dispatches on integer
 * codes. Changing the provider reads the fields back, clears the form and repopulates it. The
 * submit codes run a chain of checks that stops at the first failure, shows a hint and focuses the
 * item at fault.
 */
package bridano;

import javax.microedition.lcdui.TextField;

final class AccountForm extends BaseForm {


    /**
     * Holds the most recent help screen; a new one is created each time the help command arrives.
     */
    private HelpForm helpScreen = null;
    private AboutScreen aboutScreen = null;
    private InputField accountField;
    private InputField passwordField;
    private InputField confirmField;
    private InputField phoneField;
    private TextBox nickField;
    
    private ProviderChoice providerChoice;
    
    /**
     * Working copies of the form's values: readFields fills them from the items, and populate
     * writes them back into the items.
     */
    private String nick;
    private String username;
    private String password;
    private String phone;
    String provider;

    /**
     * When showLogin is set and a username is stored, only the 253 (done) and 254 (validate and
     * save) commands are offered. Otherwise the 252 (validate and register) and 255 (quit)
     * commands are offered, plus three entries bound to the number keys 2, 5 and 9.
     */
    public AccountForm(AppDisplay display, String nick, boolean showLogin) {
        super(display);
        this.setCaption(StringTable.get(112));
        if(showLogin && Settings.username.length() != 0) {
            this.addCommand(253, 4, 3);
            this.addCommand(254, 6, 1);
        } else {
            this.addCommand(252, 109, 2);
            this.addCommand(255, 43, 1);
            Preferences.add(247, 110, false, KEY_NUM2);
            Preferences.add(246, 9, false, KEY_NUM5);
            Preferences.add(249, 45, false, KEY_NUM9);
        }

        this.nick = nick;
        this.username = Settings.username;
        this.password = Settings.password;
        this.phone = Validator.formatPhone(Settings.phone);
        // An empty stored provider falls back to the registration option, the same fallback the
        // choice item uses below.
        this.provider = Settings.provider.length() == 0?"Register new Syrian account":Settings.provider;

        this.nickField = new TextBox(this, "", this.contentWidth(), 1);
        this.nickField.setColor(16711680);

        this.providerChoice = new ProviderChoice(this, StringTable.get(113));
        this.providerChoice.addOption("Gizmo Project", Icons.get(32));
        this.providerChoice.addOption("Google Talk", Icons.get(32));
        this.providerChoice.addOption("Jabber", Icons.get(32));
        this.providerChoice.addOption("SyrianChat", Icons.get(32));
        this.providerChoice.addOption("Register new Syrian account", Icons.get(32));
        // Picking another option fires command 245, which rebuilds the form so that the labels and
        // the confirmation field match the new provider.
        this.providerChoice.setCommand(12, 245);

        this.providerChoice.select(Settings.provider.length() == 0?"Register new Syrian account":Settings.provider);

        this.accountField = new InputField(this, StringTable.get(39), "", TextField.URL);
        this.passwordField = new InputField(this, StringTable.get(114), "", TextField.PASSWORD);
        this.confirmField = new InputField(this, StringTable.get(115), "", TextField.PASSWORD);
        this.phoneField = new InputField(this, StringTable.get(116), "", TextField.PHONENUMBER);
        // Leaving the phone field fires command 251, which shows the detected country as a hint.
        this.phoneField.setCommand(12, 251);

        // Must come after every item is created, because populate both fills and adds them.
        this.populate();
    }

    /**
     * The order of addItem calls fixes the focus indices the validation relies on: nick 0,
     * provider 1, account 2, password 3, confirm 4 (registration only), and phone 4 or 5. A
     * provider matching none of the branches keeps the account label it already had.
     */
    private void populate() {
        this.nickField.setText(this.nick);
        this.addItem(this.nickField);
        this.providerChoice.select(this.provider);
        this.addItem(this.providerChoice);
        this.accountField.setText(this.username);
        if(this.provider.equals("Google Talk")) {
            this.accountField.setLabel(StringTable.get(127));
        } else if(this.provider.equals("Gizmo Project")) {
            this.accountField.setLabel(StringTable.get(39));
        } else if(this.provider.equals("Jabber")) {
            this.accountField.setLabel(StringTable.get(106));
        } else if(this.provider.equals("SyrianChat") || this.provider.equals("Register new Syrian account")) {
            this.accountField.setLabel(StringTable.get(128));
        }

        this.passwordField.setText(this.password);
        this.confirmField.setText(this.password);
        this.phoneField.setText(this.phone);
        // A stored phone number gets its country hint straight away by running the same handler
        // that the phone field's command uses.
        if(this.phone.length() > 0) {
            this.onCommand(251);
        }

        this.addItem(this.accountField);
        this.addItem(this.passwordField);
        // the confirmation field is only shown when registering a new account
        if(this.provider.equals("Register new Syrian account")) {
            this.addItem(this.confirmField);
        }

        this.addItem(this.phoneField);
    }

    /**
     * Copies what is currently typed into the working fields, so that a rebuild through populate
     * keeps the user's input and the save branch stores exactly what was entered.
     */
    private void readFields() {
        this.nick = this.nickField.getText();
        this.provider = this.providerChoice.getSelected();
        this.username = this.accountField.getString();
        this.password = this.passwordField.getString();
        this.confirmField.getString();
        this.phone = this.phoneField.getString();
    }

    /**
     * Splits the entry at the first '@'. For the in-house options, any typed domain other than
     * their own fails at once. An empty domain is filled with the default for three of the
     * providers; for any other provider the string is checked as "user@", e.g. "bob" becomes
     * "bob@".
     */
    private boolean isAccountValid() {
        int atIndex = this.accountField.getString().indexOf("@");
        String domain = "";
        String user;
        if(atIndex != -1) {
            user = this.accountField.getString().substring(0, atIndex);
            domain = this.accountField.getString().substring(atIndex + 1);
        } else {
            user = this.accountField.getString();
        }

        if(domain.length() > 0 && !domain.equals("im.example") && (this.providerChoice.getSelected().equals("SyrianChat") || this.providerChoice.getSelected().equals("Register new Syrian account"))) {
            return false;
        } else {
            // fall back to the provider's default domain when none was typed
            if(domain.length() == 0 && this.providerChoice.getSelected().equals("Google Talk")) {
                domain = "gmail.com";
            } else if(domain.length() == 0 && (this.providerChoice.getSelected().equals("SyrianChat") || this.providerChoice.getSelected().equals("Register new Syrian account"))) {
                domain = "im.example";
            } else if(domain.length() == 0 && this.providerChoice.getSelected().equals("Gizmo Project")) {
                domain = "chat.gizmoproject.com";
            }

            return Validator.isValid(new StringBuffer().append(user).append("@").append(domain).toString());
        }
    }

    /**
     * Codes 252 and 254 go to the validation branch at the end; codes not handled here go to the
     * base form.
     */
    public final void onCommand(int command) {
        int focusIndex;
        if(command == 255) {
            this.quit(true, 0);
        } else if(command == 242) {
            this.redisplay();
        } else if(command == 247) {
        	helpScreen = new HelpForm(this.getAppDisplay());
            this.helpScreen.show(this);
        } else if(command == 246) {
            System.gc();
            this.aboutScreen = new AboutScreen(this.getAppDisplay(), this, 242);
            this.aboutScreen.show(this);
        } else if(command != 252 && command != 254) {
            if(command == 253) {
                this.done();
            } else if(command == 249) {
                MemoryStats.show();
            } else if(command == 251) {
                if(this.phoneField.getString().length() > 0) {
                    // The number is normalised before the country lookup; an empty country code
                    // gives an error hint instead of the country name.
                    String countryCode = PhoneUtil.getCountryCode(Validator.normalizePhone(this.phoneField.getString()));
                    if(countryCode.length() > 0) {
                        String countryName = PhoneUtil.getCountryName(countryCode);
                        this.phoneField.setHint(new StringBuffer().append(StringTable.get(27)).append(" (").append(countryCode).append(") ").append(countryName).toString());
                        this.phoneField.setHintColor(0);
                    } else {
                        this.phoneField.setHint(StringTable.get(126));
                        this.phoneField.setHintColor(16711680);
                    }
                }
            } else if(command == 245) {
                // provider changed: rebuild the form and restore the focus
                this.readFields();
                // The focus index is taken before clearing and restored only if it is still within
                // ListModel.count(), since the rebuilt form may drop the confirmation field and
                // have fewer items.
                focusIndex = this.getFocusIndex();
                this.clearItems();
                this.populate();
                if(focusIndex >= 0 && focusIndex < ListModel.count()) {
                    this.setFocus(focusIndex);
                }
            } else if(command == 244) {
                // Cancels the shared SessionManager's session, then redraws this form.
                cancelSession();
                this.redisplay();
            } else {
                super.onCommand(command);
            }
        } else {
            // Old hints are cleared first so that only the current failure is shown. The checks
            // run in order: account present, account format for the provider, password present,
            // password accepted by Validator, confirmation match (registration only), phone
            // present, then phone country code.
            this.accountField.setHint("");
            this.passwordField.setHint("");
            this.confirmField.setHint("");
            if(this.providerChoice.getSelected().equals("Jabber") && this.accountField.getString().length() == 0) {
                this.accountField.setHint(StringTable.get(117));
                this.accountField.setHintColor(16711680);
                this.setFocus(2);
            } else if(this.accountField.getString().length() == 0) {
                this.accountField.setHint(StringTable.get(118));
                this.accountField.setHintColor(16711680);
                this.setFocus(2);
            } else if(this.providerChoice.getSelected().equals("Jabber") && !this.isAccountValid()) {
                this.accountField.setHint(StringTable.get(119));
                this.accountField.setHintColor(16711680);
                this.setFocus(2);
            } else if((this.providerChoice.getSelected().equals("SyrianChat") || this.providerChoice.getSelected().equals("Register new Syrian account")) && !this.isAccountValid()) {
                this.accountField.setHint(StringTable.get(120));
                this.accountField.setHintColor(16711680);
                this.setFocus(2);
            } else if(this.providerChoice.getSelected().equals("Google Talk") && !this.isAccountValid()) {
                this.accountField.setHint(StringTable.get(121));
                this.accountField.setHintColor(16711680);
                this.setFocus(2);
            } else if(this.providerChoice.getSelected().equals("Gizmo Project") && !this.isAccountValid()) {
                this.accountField.setHint(StringTable.get(260));
                this.accountField.setHintColor(16711680);
                this.setFocus(2);
            } else if(this.passwordField.getString().length() == 0) {
                this.passwordField.setHint(StringTable.get(122));
                this.passwordField.setHintColor(16711680);
                this.setFocus(3);
            } else if(!Validator.isValidPassword(this.passwordField.getString())) {
                this.passwordField.setHint(StringTable.get(123));
                this.passwordField.setHintColor(16711680);
                this.setFocus(3);
            } else if(this.providerChoice.getSelected().equals("Register new Syrian account") && !this.passwordField.getString().equals(this.confirmField.getString())) {
                this.confirmField.setHint(StringTable.get(124));
                this.confirmField.setHintColor(16711680);
                this.setFocus(4);
            } else if(this.phoneField.getString().length() == 0) {
                this.phoneField.setHint(StringTable.get(125));
                this.phoneField.setHintColor(16711680);
                // The phone item sits at index 5 when the confirmation field is present, otherwise
                // at 4.
                this.setFocus(this.providerChoice.getSelected().equals("Register new Syrian account")?5:4);
            } else if(PhoneUtil.getCountryCode(Validator.normalizePhone(this.phoneField.getString())).length() == 0) {
                this.phoneField.setHint(StringTable.get(126));
                this.phoneField.setHintColor(16711680);
                this.setFocus(this.providerChoice.getSelected().equals("Register new Syrian account")?5:4);
            } else {
                // The nick field is cleared before readFields, so the working nick becomes empty
                // too.
                this.nickField.setText("");
                this.readFields();
                Settings.username = this.username;
                Settings.password = this.password;
                Settings.provider = this.provider;
                // The phone is stored normalised, while the field shows the formatted form made by
                // formatPhone.
                Settings.phone = Validator.normalizePhone(this.phone);
                // With automatic language on, a phone whose country code is "+7" switches both the
                // setting and the string table to "ru" before saving.
                if(Settings.autoLanguage && PhoneUtil.getCountryCode(Settings.phone).equals("+7")) {
                    Settings.language = "ru";
                    StringTable.setLanguage("ru");
                }

                // Register (252) goes to registerAccount, which saves by itself; 254 saves here
                // and finishes.
                if(command == 252) {
                    registerAccount();
                } else {
                    Settings.save();
                    this.done();
                }
            }
        }

    }

   
    /**
     * Each input item takes its alternate-style flag from whether Settings.uiStyle passes
     * Validator.isValid; the base form then applies its own styling.
     */
    public final void applyStyle() {
        this.providerChoice.setAlternateStyle(Validator.isValid(Settings.uiStyle));
        this.accountField.setAlternateStyle(Validator.isValid(Settings.uiStyle));
        this.passwordField.setAlternateStyle(Validator.isValid(Settings.uiStyle));
        this.confirmField.setAlternateStyle(Validator.isValid(Settings.uiStyle));
        this.phoneField.setAlternateStyle(Validator.isValid(Settings.uiStyle));
        super.applyStyle();
    }


	/**
	 * Acts only when KeyState reports command 253 in slot 3; 253 exists only in the login layout.
	 */
	public final void onDefaultKey() {
		int command = KeyState.commandAt(3);
		if(command == 253) {
			this.done();
		}
	    }

	private static void cancelSession() {
		SessionManager.instance.cancel();
	}

	/**
	 * The token is emptied and saved before connecting, so the session starts without a stored
	 * token.
	 */
	private static void registerAccount() {
		Settings.token = "";
		Settings.save();
		SessionManager.connect();
	}

}
