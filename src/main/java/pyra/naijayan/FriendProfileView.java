/*
 * Shows another user's profile from strings packed into the starting Intent; the only network work
 * is loading the picture.
 */
package pyra.naijayan;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.dating.datingcom.R;
import com.squareup.picasso.Picasso;

public class FriendProfileView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friend_profile);
        ImageView friendImage = findViewById(R.id.friendImage);
        TextView nameText = findViewById(R.id.friendName);
        TextView ageText = findViewById(R.id.friendAge);
        TextView genderText = findViewById(R.id.friendGender);
        TextView countryText = findViewById(R.id.friendCountry);
        TextView lookingForText = findViewById(R.id.friendLookingFor);
        TextView descText = findViewById(R.id.friendDesc);

        // Each line reads its own extra key. A missing extra is concatenated as the text "null"
        // after its label, while setText(null) on the unlabelled name leaves that field empty.
        nameText.setText(getIntent().getStringExtra("name"));
        ageText.setText("Age: " + getIntent().getStringExtra("age"));
        genderText.setText("Gender: " + getIntent().getStringExtra("gender"));
        countryText.setText("Country: " + getIntent().getStringExtra("country"));
        lookingForText.setText("Looking for: " + getIntent().getStringExtra("lookingfor"));
        descText.setText("About: " + getIntent().getStringExtra("desc"));

        // With no image name, the view keeps whatever its layout gives it and Picasso is never
        // called.
        String image = getIntent().getStringExtra("image");
        if (image != null && !image.isEmpty()) {
            // The base address comes from the "backend.url" system property when it is set, which
            // lets the tests aim it at their local server. The placeholder shows until the
            // download finishes.
            Picasso.get()
                    .load(System.getProperty("backend.url", "https://backend.example/api/") + "UserImages/" + image)
                    .placeholder(R.drawable.try_again_logo)
                    .into(friendImage);
        }
    }
}
