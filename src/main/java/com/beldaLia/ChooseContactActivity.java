/*
 * onCreate fills one SimpleCursorAdapter from an empty-filter query and registers the activity on
 * the search field. Each later edit re-runs queryContacts and swaps the new cursor into that same
 * adapter. The intent's data URI, saved in onCreate, is what onListItemClick writes into the
 * tapped contact before finishing.
 */
package com.beldaLia;

import android.app.ListActivity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Lists the contacts, narrowed by name with the search filter; a tap gives that contact the
 * ringtone whose content URI started this activity, and closes it.
 */
public class ChooseContactActivity extends ListActivity implements TextWatcher {

	/**
	 * _ID must be in the projection because CursorAdapter needs an _id column. Its value is the id
	 * handed to onListItemClick.
	 */
	private static final String[] COLUMNS = { Contacts._ID, Contacts.DISPLAY_NAME, Contacts.STARRED,
			Contacts.CUSTOM_RINGTONE };

	private SimpleCursorAdapter mAdapter;
	private Uri mRingtoneUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.choose_contact_title);
		setContentView(R.layout.choose_contact);
		mRingtoneUri = getIntent().getData();

		// Columns and views pair by array position: DISPLAY_NAME to row_display_name, and so on.
		// Flags 0 registers no content observer, so the rows change only when the filter does.
		mAdapter = new SimpleCursorAdapter(this, R.layout.contact_row, queryContacts(""),
				new String[] { Contacts.DISPLAY_NAME, Contacts.STARRED, Contacts.CUSTOM_RINGTONE },
				new int[] { R.id.row_display_name, R.id.row_starred, R.id.row_ringtone }, 0);
		// The star shows for starred contacts, the ringtone mark for those with their own ringtone.
		mAdapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
			public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
				String strColumn = cursor.getColumnName(columnIndex);
				String strValue = cursor.getString(columnIndex);
				if (strColumn.equals(Contacts.STARRED)) {
					// Only the string "1" shows the star, while "0" or null hide it. INVISIBLE
					// keeps the view's space in the row, and returning true skips the default
					// binding.
					view.setVisibility("1".equals(strValue) ? View.VISIBLE : View.INVISIBLE);
					return true;
				}
				if (strColumn.equals(Contacts.CUSTOM_RINGTONE)) {
					view.setVisibility(strValue != null && strValue.length() > 0 ? View.VISIBLE : View.INVISIBLE);
					return true;
				}
				// Any other column, here only DISPLAY_NAME, falls through to the adapter's default
				// binding, which sets the text.
				return false;
			}
		});
		setListAdapter(mAdapter);
		((TextView) findViewById(R.id.search_filter)).addTextChangedListener(this);
	}

	/**
	 * The filter is wrapped in % for a substring match: "an" becomes "%an%", matching both "Dan"
	 * and "Jane". The empty filter gives "%%", which keeps every row with a non-null name.
	 */
	private Cursor queryContacts(String strFilter) {
		return getContentResolver().query(Contacts.CONTENT_URI, COLUMNS,
				Contacts.DISPLAY_NAME + " LIKE ?", new String[] { "%" + strFilter + "%" },
				Contacts.DISPLAY_NAME + " ASC");
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		ContentValues values = new ContentValues();
		values.put(Contacts.CUSTOM_RINGTONE, mRingtoneUri.toString());
		// id is the tapped row's _ID. For 42 the URI is CONTENT_URI with /42 appended, so only
		// that contact is updated.
		getContentResolver().update(ContentUris.withAppendedId(Contacts.CONTENT_URI, id), values, null, null);
		Toast.makeText(this, R.string.success_contact_ringtone, Toast.LENGTH_SHORT).show();
		finish();
	}

	public void afterTextChanged(Editable s) {
		// changeCursor closes the previous cursor, so each edit leaves one open query rather than
		// a growing pile.
		mAdapter.changeCursor(queryContacts(s.toString()));
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
