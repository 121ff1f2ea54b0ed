/*
 * Hosts one support Fragment, whose class and argument Bundle arrive as the "fragment_type" and
 * "fragment_data" intent extras. The fragment is added to the container on first creation only,
 * and activity results are passed on to it.
 */
package com.bravevel.patie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.bravevel.patie.R;

public class FragmentHostActivity extends android.support.v7.app.AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_host);

        // After recreation the fragment manager restores the fragment on its own, so adding
        // another here would put a second copy in the container.
        if (savedInstanceState == null)
        {
            Intent tIntent = getIntent();
            // The fragment needs a public no-argument constructor. A missing extra, a failed
            // instantiation or a non-Fragment class is caught, printed and leaves the container
            // empty.
            Class<?> tFragmentClass = (Class<?>) tIntent.getSerializableExtra("fragment_type");
            Bundle tData = tIntent.getBundleExtra("fragment_data");
            Fragment tFragment = null;
            try
            {
                tFragment = (Fragment) tFragmentClass.newInstance();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // Arguments are optional. Without "fragment_data" the fragment is added with none.
            if (tFragment != null && tData != null)
            {
                tFragment.setArguments(tData);
            }
            if (tFragment != null)
            {
                // commitAllowingStateLoss lets the add go through even if the activity's state has
                // already been saved.
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fragmentHolderActivity_container_fl, tFragment)
                        .commitAllowingStateLoss();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is handed to whatever fragment currently sits in the container. With no
        // fragment, the result is dropped after the superclass call.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentHolderActivity_container_fl);
        if (fragment != null)
        {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
