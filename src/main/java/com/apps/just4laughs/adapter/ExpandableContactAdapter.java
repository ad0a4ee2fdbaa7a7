/*
 * Feeds an expandable list from a list of Contacts: each contact is a group, and each entry in its
 * number list is a child. Group rows show an initial letter, the name, and either the single
 * number or a plural count of numbers. Child rows show one number. Ids are plain positions and are
 * declared not stable.
 */
package com.apps.just4laughs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.apps.just4laughs.R;
import com.apps.just4laughs.models.Contacts;
import com.apps.just4laughs.models.MultipleContactInfo;

import java.util.ArrayList;

/**
 * The device's contacts, one group per person (its name, and its number when it has just one)
 * with its numbers as children. ContactsFragment handles the taps.
 */
public class ExpandableContactAdapter extends BaseExpandableListAdapter {

    private final Context context;
    /**
     * Kept as given, so group positions index straight into it. A null list yields zero groups, so
     * the other lookups are never reached.
     */
    private final ArrayList<Contacts> contacts;

    public ExpandableContactAdapter(Context context, ArrayList<Contacts> contacts) {
        this.context = context;
        this.contacts = contacts;
    }

    /**
     * Assumes every contact's number list is non-null, since the child count and the group row use
     * it without a check.
     */
    private ArrayList<MultipleContactInfo> numbers(int groupPosition) {
        return contacts.get(groupPosition).getList();
    }

    @Override
    public int getGroupCount() {
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return numbers(groupPosition).size();
    }

    @Override
    public Contacts getGroup(int groupPosition) {
        return contacts.get(groupPosition);
    }

    @Override
    public MultipleContactInfo getChild(int groupPosition, int childPosition) {
        return numbers(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, which is allowed because hasStableIds returns false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.contact_row_group, parent, false);
        Contacts contact = getGroup(groupPosition);
        // A null name is treated as empty, and an empty name gets "#" as its letter. Otherwise the
        // first character is upper-cased, so "anna" gives "A".
        String name = contact.getName() != null ? contact.getName() : "";
        ((TextView) view.findViewById(R.id.contact_row_letter)).setText(
                name.isEmpty() ? "#" : name.substring(0, 1).toUpperCase());
        ((TextView) view.findViewById(R.id.contact_row_name)).setText(name);
        ArrayList<MultipleContactInfo> list = numbers(groupPosition);
        TextView number = view.findViewById(R.id.contact_row_number);
        // Exactly one number is shown as-is. Any other count, zero included, shows the
        // contact_numbers plural filled with that count: 3 numbers pick the plural form for 3 and
        // insert "3".
        if (list.size() == 1) {
            number.setText(list.get(0).getNumber());
        } else {
            number.setText(context.getResources().getQuantityString(R.plurals.contact_numbers, list.size(), list.size()));
        }
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.contact_row_child, parent, false);
        ((TextView) view.findViewById(R.id.contact_row_child_number)).setText(getChild(groupPosition, childPosition).getNumber());
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children must be selectable for taps on a number to be delivered as child clicks.
        return true;
    }
}
