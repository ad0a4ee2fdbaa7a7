/*
 * Supplies spinner rows for a list of Country items, using one layout resource for both the closed
 * spinner and its drop-down. Both paths go through a single row builder, which reuses a recycled
 * view when one is given and fills in the name and code texts.
 */
package com.apps.just4laughs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.apps.just4laughs.R;
import com.apps.just4laughs.models.Country;

import java.util.ArrayList;

/** The country spinner of the login screen: each row shows the country's name and calling code. */
public class CountryFlagsAdapter extends ArrayAdapter<Country> {

    /**
     * Used for every row, closed or dropped down, so this layout must contain both text views that
     * row looks up.
     */
    private final int resource;

    public CountryFlagsAdapter(Context context, int resource, ArrayList<Country> countries) {
        super(context, resource, countries);
        this.resource = resource;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return row(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return row(position, convertView, parent);
    }

    private View row(int position, View convertView, ViewGroup parent) {
        // Reusing convertView avoids inflating a row per item. Inflating with attach set to false
        // leaves adding the row to the spinner itself.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        Country country = getItem(position);
        ((TextView) view.findViewById(R.id.country_spinner_name)).setText(country.getCountry_name());
        ((TextView) view.findViewById(R.id.country_spinner_code)).setText(country.getCountry_code());
        return view;
    }
}
