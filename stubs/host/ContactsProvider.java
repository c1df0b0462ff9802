// Stand-in for the phone's contacts (authority "com.android.contacts"): one table of contacts with
// their name, star and own ringtone.
package host;

public class ContactsProvider extends TableProvider {

	public ContactsProvider() {
		super("contacts", "display_name TEXT, starred INTEGER DEFAULT 0, custom_ringtone TEXT");
	}
}
