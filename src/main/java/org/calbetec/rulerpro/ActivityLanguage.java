/*
 * Shows ELanguage.values() as a single-choice list, so a row's position and the enum's ordinal are
 * the same index. A tap stores that language, re-applies the locale and closes the screen.
 */
package org.calbetec.rulerpro;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Language screen: lists the ELanguage codes with the stored one checked; a tap stores and
 * applies the language and closes the screen.
 */
public class ActivityLanguage extends ActivitySubScreen implements AdapterView.OnItemClickListener {

    private Settings settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        settings = Settings.getInstance(this);
        ELanguage[] languages = ELanguage.values();
        String[] codes = new String[languages.length];
        for (int i = 0; i < languages.length; i++) {
            codes[i] = languages[i].toText();
        }
        ListView list = findViewById(R.id.language_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, codes));
        // The stored text is turned back into the enum, and its ordinal is the row to check.
        list.setItemChecked(ELanguage.stringToLang(settings.getLanguage()).ordinal(), true);
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes values() directly, which relies on the rows having been built in
        // the same order.
        settings.setLanguage(ELanguage.values()[position].toText());
        // The locale changes before finish(), so screens created afterwards inflate and format
        // with it.
        Utils.applyLanguage(this);
        finish();
    }
}
