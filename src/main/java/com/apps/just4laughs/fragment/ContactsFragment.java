/*
 * Shows the contacts held by ContactManager in an expandable list, filters them by a
 * case-insensitive substring match on the name as the user types, and hands a tapped number to
 * ContactActivity to start a call and log an analytics event. Two lists are kept: allcontacts is
 * the full copy that filtering reads from, and contactList is what the adapter shows and what
 * click positions index into. onCreateView fills both from ContactManager and shows them.
 * refreshlist and checkContactsRefresh run ListViewContactsLoader, which may read contacts off the
 * main thread and then refills both lists from ContactManager. A static instance lets other code
 * reach the live fragment.
 */
package com.apps.just4laughs.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.apps.just4laughs.R;
import com.apps.just4laughs.activities.ContactActivity;
import com.apps.just4laughs.adapter.ExpandableContactAdapter;
import com.apps.just4laughs.events.ElasticEvents;
import com.apps.just4laughs.helper.ContactManager;
import com.apps.just4laughs.models.Contacts;
import com.apps.just4laughs.models.MultipleContactInfo;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.AppSharedPrefs;
import com.apps.just4laughs.utils.DebugLogManager;
import com.apps.just4laughs.utils.FirebaseAnalyticsSendLogs;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Used to render list of contacts.
 * Implemented search functionality to enter a search query and list only those contacts name of which contains that search query.
 * @see ContactActivity
 * @see ExpandableContactAdapter
 */

public class ContactsFragment extends Fragment {

        private final String TAG = "ContactsFragment::";
        private RelativeLayout root_rl;
        private ExpandableListView listView;
        private ExpandableContactAdapter adapter;
        private EditText searchField;
        private TextView clearSearchField;
        private DebugLogManager logManager;
        private ListViewContactsLoader listViewContactsLoader;
        /**
         * Set in onCreateView, and cleared in onDestroy only if it still points at this fragment,
         * so a newer fragment's reference survives the teardown of an older one.
         */
        private static ContactsFragment instance= null;
        /**
         * What the adapter currently shows; the click listeners index into this list by position,
         * so it must hold the same entries the adapter was built with.
         */
        private final ArrayList<Contacts> contactList = new ArrayList<>();
        /**
         * Unfiltered copy that applyQuery reads from; contactList is rebuilt from it on each
         * query.
         */
        private final ArrayList<Contacts> allcontacts = new ArrayList<>();
        private final String blockCharacterSet = "'";
        /**
         * Drops any inserted text that is a substring of blockCharacterSet and returns null to
         * keep input as typed. Typing a single apostrophe gives source "'" and is removed, while a
         * pasted run such as a'b is not a substring of the set and is kept whole.
         */
        private final InputFilter filter = (source, start, end, dest, dstart, dend) -> {
            if (source != null && blockCharacterSet.contains("" + source)) {
                return "";
            }
            return null;
        };

    /**
     * Used to display The list of all the contacts
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_contacts, container, false);
            logManager = DebugLogManager.getInstance();
            // Registered before uiInitalize, so getInstance returns this fragment as soon as its
            // view exists.
            setInstance(this);
            uiInitalize(view);
            return view;
    }

    /**
     * Used to  find all the view by their id and initialising them
     * @param view
     */
    private void uiInitalize(final View view) {
        root_rl = view.findViewById(R.id.fragment_contacts_rootrl);
        // Focus goes to the root layout rather than the search field when the screen opens.
        root_rl.requestFocus();

        listView=view.findViewById(R.id.contacts_list);
        // Touching the list hides the keyboard; returning false passes the touch on, so scrolling
        // and clicks still reach the list.
        listView.setOnTouchListener((v, event)
                -> {
            AppHelper.getInstance().hideSoftKeyboard(getActivity());
            return false;
        });
        listView.setTextFilterEnabled(true);
        clearSearchField = view.findViewById(R.id.clearSearchField);
        clearSearchField.setOnClickListener(v -> {
            // Clearing the text fires afterTextChanged, which restores the full list; applyQuery("")
            // also does so when the field was already empty.
            searchField.getText().clear();
            applyQuery("");
            AppHelper.getInstance().hideSoftKeyboard(getActivity());
        });
        searchField = view.findViewById(R.id.searchField);
        searchField.clearFocus();
        searchField.setFilters(new InputFilter[]{filter});
        // The field is made focusable on first touch; returning false lets the EditText handle the
        // touch itself afterwards.
        searchField.setOnTouchListener((v, event) -> {
            searchField.setFocusable(true);
            searchField.setFocusableInTouchMode(true);
            return false;
        });
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // The clear button shows only while the field holds at least one character;
                // INVISIBLE keeps its layout space when hidden.
                if ((text != null) && (text.length() >= 1)) {
                    clearSearchField.setVisibility( View.VISIBLE);
                } else {
                    clearSearchField.setVisibility( View.INVISIBLE);
                }
            }
            @Override
            public void beforeTextChanged( CharSequence text, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged( Editable s) {
                // Every edit re-filters; text erased to empty shows the full list again.
                if (searchField != null && searchField.getText() != null) {
                    applyQuery(searchField.getText().toString());
                }
            }
        });

        // Both lists start as copies of whatever ContactManager already holds; no contacts are
        // read from the device here.
        contactList.clear();
        DebugLogManager.getInstance().logsForDebugging(
                TAG,"contact size::"+ContactManager.getInstance().getAllContact().size());
        contactList.addAll(ContactManager.getInstance().getAllContact());

            allcontacts.clear();
            allcontacts.addAll(ContactManager.getInstance().getAllContact());

            // With nothing cached, nothing is shown here; the list stays empty until a loader run
            // or another caller invokes showContacts.
            if (contactList != null && contactList.size() > 0) {
            DebugLogManager.getInstance().logsForDebugging(TAG, " isReadingcontact ::" + AppHelper.getInstance().isReadingcontact);
            // While a contact read is still running, the progress bar stays up; otherwise it is
            // dismissed.
            if (AppHelper.getInstance().isReadingcontact) {
                ContactActivity.getInstance().showProgressbarifnotvisible();
            } else {
                ContactActivity.getInstance().dismiss();
            }
            showContacts();
        }

        // A contact with more than one number returns false, so the list expands it to let the
        // user pick a number. A contact with no numbers is consumed with no action. A contact with
        // exactly one number is called directly. The final true stops the group from expanding.
        listView.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            logManager.logsForDebugging(TAG, "Group clicked ");
            if (contactList != null && contactList.size() > groupPosition) {
                Contacts item = contactList.get(groupPosition);
                if (item != null) {
                    ArrayList<MultipleContactInfo> listnum=item.getList();
                    if(listnum!=null && listnum.size()>1){
                        return false;
                    }
                    else if(listnum.size()==0){return true;}
                    MultipleContactInfo obj= listnum.get(0);
                    if(obj!=null) {
                        // The chosen number and name are stored on ContactActivity before
                        // checkandrequestPermissions is called with them.
                        ContactActivity.getInstance().bpartyNumber= obj.getNumber();
                        ContactActivity.getInstance().bpartyName = item.getName();

                        ContactActivity.getInstance().checkandrequestPermissions(
                                ContactActivity.getInstance().bpartyNumber,
                                ContactActivity.getInstance().bpartyName);

                        // Voice defaults to NA and is replaced only by a non-empty selected voice
                        // name. If reading the voice throws, the catch sends the same event with
                        // whatever voice holds at that point, so the call is logged either way.
                        String voice = "NA";
                        try {
                            if (AppHelper.getInstance().selectedVoice.getName() != null && !(AppHelper.getInstance().selectedVoice.getName().isEmpty())) {
                                voice = AppHelper.getInstance().selectedVoice.getName();
                            }
                            FirebaseAnalyticsSendLogs.Companion.getInstance().sendEventstoElastic(true,
                                    ElasticEvents.Screens.contactsScreen.name(), ElasticEvents.ActionsKey.callFromContacts.name(),
                                    0, "", voice, "", "",ContactActivity.getInstance().bpartyNumber, "",
                                    "", "", "", "", "", "", false);
                        } catch (Exception e) {
                            FirebaseAnalyticsSendLogs.Companion.getInstance().sendEventstoElastic(true,
                                    ElasticEvents.Screens.contactsScreen.name(), ElasticEvents.ActionsKey.callFromContacts.name(),
                                    0, "", voice, "", "",ContactActivity.getInstance().bpartyNumber, "", "",
                                    "", "", "", "", "", false);
                            e.printStackTrace();
                        }
                    }
                }
            }
            return true;
    });

        // Calls the number at childPos within the contact at groupPos. NA is sent as the voice
        // when none is selected, and the final false leaves the click to the list's default
        // handling.
        listView.setOnChildClickListener((expandableListView, childView, groupPos, childPos, id) -> {
            logManager.logsForDebugging(TAG, "Child clicked");
            if (contactList != null && contactList.size() > groupPos) {
                Contacts contact = contactList.get(groupPos);
                if (contact != null) {
                    ArrayList<MultipleContactInfo> list= contact.getList();
                    if(list!=null && list.size()>childPos){
                        MultipleContactInfo obj= list.get(childPos);
                        if(obj!=null) {
                            ContactActivity.getInstance().bpartyNumber= obj.getNumber();
                            ContactActivity.getInstance().bpartyName = contact.getName();
                            ContactActivity.getInstance().checkandrequestPermissions(
                                    ContactActivity.getInstance().bpartyNumber,
                                    ContactActivity.getInstance().bpartyName);
                            try {
                                FirebaseAnalyticsSendLogs.Companion.getInstance().sendEventstoElastic(true,
                                        ElasticEvents.Screens.contactsScreen.name(), ElasticEvents.ActionsKey.callFromContacts.name(),
                                        0, "", AppHelper.getInstance().selectedVoice != null ? AppHelper.getInstance().selectedVoice.getName() : "NA", "", "", ContactActivity.getInstance().bpartyNumber,
                                        "", "", "", "", "", "", "", false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            return false;
            }
        );


    }

    @Override
    public void onResume() {
        super.onResume();
            // Clearing focus on every resume stops the search field from holding focus when the
            // screen comes back.
            searchField.clearFocus();
    }


    /**
     * Loads contacts in the background
     */
    public void loadContactsList() {
        try {
            // A new task is made on each call because an AsyncTask can be executed only once; the
            // field keeps the latest task so onDestroy and onDetach can cancel it.
            listViewContactsLoader = new ListViewContactsLoader();
            listViewContactsLoader.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * refreshes all the contacts
     */
    public void refreshlist(){
        // Both lists are refilled from ContactManager at once, and then the loader runs, which may
        // read contacts again.
        contactList.clear();
        contactList.addAll(ContactManager.getInstance().getAllContact());
        allcontacts.clear();
        allcontacts.addAll(ContactManager.getInstance().getAllContact());
        loadContactsList();
    }

    /**
     * Simple AsyncTask to get all contacts in background
     */
    private class ListViewContactsLoader extends AsyncTask<Void, Void, ArrayList<Contacts>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground; the progress bar stays up until
            // onPostExecute or showContacts dismisses it.
            ContactActivity.getInstance().showProgressbarifnotvisible();
        }

        @Override
        protected ArrayList<Contacts> doInBackground(Void... params) {
            // Reads from the device only when nothing is cached and no read is in progress, or
            // when the refresh flag is set. The flag is cleared before that read. Otherwise the
            // current list is returned as is. For example, 0 cached with isReadingcontact false
            // calls readContacts, while 50 cached with the flag false returns contactList.
            if(contactList.size()<=0 && !AppHelper.getInstance().isReadingcontact) {
                logManager.logsForDebugging(TAG,"ListViewContactsLoader doInBackground"+contactList.size());
                return ContactManager.getInstance().readContacts();
            }
            else {
                if(AppSharedPrefs.getInstance().getIsContactRefreshRequired()){
                    AppSharedPrefs.getInstance().setIsContactRefreshRequired(false);
                    return ContactManager.getInstance().readContacts();
                }
           return contactList;
            }

        }

        @Override
        protected void onPostExecute(ArrayList<Contacts> result) {
            super.onPostExecute(result);
            // The result passed in is not used here; both lists are refilled from getAllContact.
            if(contactList!=null) {
                contactList.clear();
                contactList.addAll(ContactManager.getInstance().getAllContact());
            }

            if(allcontacts!=null) {
                allcontacts.clear();
                allcontacts.addAll(ContactManager.getInstance().getAllContact());
            }
            logManager.logsForDebugging(
                    TAG,"After refresh contacts size"+contactList.size());
            // The flag is cleared again here, which also covers runs that returned the cached list
            // without reading.
            AppSharedPrefs.getInstance().setIsContactRefreshRequired(false);
            // With no contacts, the list is left as it was and the progress bar is not dismissed
            // here.
            if (contactList.size() > 0) {
                    if (!AppHelper.getInstance().isReadingcontact) {
                        logManager.logsForDebugging(TAG, "dismiss" + contactList.size());
                        ContactActivity.getInstance().dismiss();
                    }
                    showContacts();
            }
                    AppHelper.getInstance().hideSoftKeyboard(getActivity());
        }

    }



    /**
     * Used to filter and show all the Contacts  according to the input in the search field
     *
     * @param query
     */
    private void applyQuery(String query) {
        // Both the query and each name are lowercased with the default locale, so the match
        // ignores case. For example, the query "AN" becomes "an" and matches "Daniel" through
        // "daniel".
        query = query.toLowerCase(Locale.getDefault());
        // contactList is rebuilt from allcontacts each time, so narrowing and widening the query
        // both start from the full list.
        contactList.clear();

        if (query.length() == 0) {
            contactList.addAll(allcontacts);
        } else {
            for( Contacts currentContact : allcontacts){
                // Contacts that are null, or whose name is null or empty, never match a non-empty
                // query.
                if(currentContact != null && currentContact.getName()!=null && !currentContact.getName().isEmpty()) {
                    String currentName = currentContact.getName().toLowerCase(Locale.getDefault());
                    logManager.logsForDebugging(TAG,"applyQuery():::text entered-"+query+
                            "relevant contact-"+currentName);
                    if (currentName.contains(query)) {
                        contactList.add(currentContact);
                    }
                }
            }
        }
            // A new adapter is built over the rebuilt contactList, so the positions the click
            // listeners receive line up with the filtered list.
            adapter = new ExpandableContactAdapter(getActivity(), contactList);
            listView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling with true may interrupt a running doInBackground, and a cancelled AsyncTask
        // skips onPostExecute.
        if(listViewContactsLoader!=null && !listViewContactsLoader.isCancelled()){
            listViewContactsLoader.cancel(true);
        }
        AppHelper.getInstance().hideSoftKeyboard(getActivity());
        if (instance == this) {
            setInstance(null);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // This is the same cancel as in onDestroy, so whichever of the two runs first stops the
        // loader, and the isCancelled check skips a second cancel.
        if(listViewContactsLoader!=null && !listViewContactsLoader.isCancelled()){
            listViewContactsLoader.cancel(true);
        }
        AppHelper.getInstance().hideSoftKeyboard(getActivity());
    }


    /**
     * Used to add all contacts to the list and display them
     */
    public void showContacts() {
        logManager.logsForDebugging(TAG,"showContacts()");
        if(contactList != null)
            logManager.logsForDebugging(TAG,"contactList size()="+contactList.size());
        // Discards any active filter: contactList is reset to ContactManager's full list, but the
        // search field keeps its text.
        contactList.clear();
        contactList.addAll( ContactManager.getInstance().getAllContact());
            logManager.logsForDebugging(TAG,"new contactList size()="+contactList.size());
            searchField.setVisibility(View.VISIBLE);
            // The adapter context here is ContactActivity's instance, while applyQuery uses
            // getActivity().
            adapter = new ExpandableContactAdapter(ContactActivity.getInstance(), contactList);
            listView.setAdapter(adapter);
        // The progress bar is dismissed only when at least one contact is shown.
        if(contactList.size()>0) {
            ContactActivity.getInstance().dismiss();
        }
    }

    /**
     * Reloads the contacts when a refresh has been requested
     */
    public void checkContactsRefresh(){
        logManager.logsForDebugging(TAG,"onResume : contact refresh required : " +
                ""+ AppSharedPrefs.getInstance().getIsContactRefreshRequired());
        // Runs the loader only when the shared flag asks for it; the loader clears the flag
        // itself.
        if(AppSharedPrefs.getInstance().getIsContactRefreshRequired()){
            logManager.logsForDebugging(TAG,"Before refresh contacts size"+contactList.size());
            loadContactsList();
        }
    }


    /**
     * Returns the fragment whose view was created last, or null before any and once it is
     * destroyed.
     */
    public static ContactsFragment getInstance() {
        return instance;
    }

    private void setInstance( ContactsFragment instance) {
        ContactsFragment.instance = instance;
    }


}
