/*
 * Country picker started for a result. It lists the entries of the countries string array and, on
 * a tap, returns the area code and a flag image address, then finishes.
 */
package com.brivato.ectronicdocument.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brivato.ectronicdocument.R;
import com.zhy.autolayout.AutoLayoutActivity;

/**
 * 选择国家：返回区号 mobile（不带+号）和国旗地址 imgURL
 */
public class SCRActivity extends AutoLayoutActivity {
    private String[] countries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //每项为 "国家名 +区号"
        countries = getResources().getStringArray(R.array.countries);
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, countries));
        setContentView(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Splitting on a space followed by "+" turns an entry like "Name +1" into ["Name",
                // "1"], so mobile carries no plus sign. Every entry must contain " +", or
                // country[1] is out of range.
                String[] country = countries[position].split(" \\+");
                Intent intent = new Intent();
                intent.putExtra("mobile", country[1]);
                // The flag file name is the country name exactly as it stands in the entry, spaces
                // included.
                intent.putExtra("imgURL", "https://www.board.example/ElBoard/flag/" + country[0] + ".png");
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
