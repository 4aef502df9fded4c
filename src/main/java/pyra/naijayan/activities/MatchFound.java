/*
 * Shows the match_found layout as a plain screen, with no behaviour beyond inflating that layout.
 */
package pyra.naijayan.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dating.datingcom.R;

public class MatchFound extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.match_found);
    }
}
