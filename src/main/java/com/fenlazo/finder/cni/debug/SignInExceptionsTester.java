/*
 * Debug screen for choosing a ResultCode that sign-in should report. It offers all codes in two
 * pickers, a plain list and an auto-complete field; switchListMode shows one of them and hides the
 * other. Tapping an entry in either picker stores that code's message resource id under the
 * "FORCE_SIGN_IN_EXCEPTION" key in Conf and confirms it with a toast. clearException stores null
 * under the same key.
 */
package com.fenlazo.finder.cni.debug;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Toast;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.api.ResultConverter;
import com.fenlazo.util.android.api.ResultCode;
import com.fenlazo.util.java.Conf;

import java.util.ArrayList;
import java.util.Arrays;

public class SignInExceptionsTester extends Activity {

    ListView listView;
    AutoCompleteTextView autoCompleteView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sign_in_exceptions_activity);

        // A single list of every enum value feeds both adapters, so the two pickers offer the same
        // codes.
        ArrayList<ResultCode> resultCodes = new ArrayList(Arrays.asList(ResultCode.values()));
        SignInExceptionsAdapter adapter = new SignInExceptionsAdapter(this, resultCodes);
        SignInExceptionsAutoCompleteAdapter autoCompleteAdapter = new SignInExceptionsAutoCompleteAdapter(this, resultCodes);

        listView = (ListView) findViewById(R.id.sign_in_exceptions_list_view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The cast relies on the list adapter returning ResultCode items for each
                // position.
                ResultCode resultCode = (ResultCode) listView.getAdapter().getItem(position);
                // The stored value is the code's message resource id, not the code's own
                // getErrorCode.
                int errorId = ResultConverter.toMessageResource(resultCode);

                // Conf holds the id as a string, so it is converted here and must be parsed back
                // by whatever reads this key.
                Conf.setProperty("FORCE_SIGN_IN_EXCEPTION", String.valueOf(errorId));
                Toast.makeText(SignInExceptionsTester.this, "Set sign in exception to errorId: " + errorId, Toast.LENGTH_SHORT).show();
            }
        });

        autoCompleteView = (AutoCompleteTextView) findViewById(R.id.auto_complete_text_view);
        autoCompleteView.setAdapter(autoCompleteAdapter);
        autoCompleteView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position is within the filtered suggestions, and the auto-complete adapter's
                // getItem reads that filtered list, so the tapped suggestion is the one resolved.
                ResultCode resultCode = (ResultCode) autoCompleteView.getAdapter().getItem(position);
                int errorId = ResultConverter.toMessageResource(resultCode);

                Conf.setProperty("FORCE_SIGN_IN_EXCEPTION", String.valueOf(errorId));
                Toast.makeText(SignInExceptionsTester.this, "Set sign in exception to errorId: " + errorId, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Takes the tapped View, the signature Android uses for onClick handlers declared in a layout.
     * Whichever picker is visible gets hidden and the other is shown.
     */
    public void switchListMode (View view) {

        if (listView.getVisibility() == View.VISIBLE) {
            listView.setVisibility(View.GONE);
            autoCompleteView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            autoCompleteView.setVisibility(View.GONE);
        }
    }

    public void clearException (View view) {

        // Setting null removes the forced value rather than storing a code.
        Conf.setProperty("FORCE_SIGN_IN_EXCEPTION", null);
        Toast.makeText(this, "Cleared exception data", Toast.LENGTH_SHORT).show();
    }
}
