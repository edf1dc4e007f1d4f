/*
 * Empty AppCompatActivity subclass that adds nothing to the inherited activity.
 */
package app.base;

import androidx.appcompat.app.AppCompatActivity;

public class MapActivityContext extends AppCompatActivity {
}
