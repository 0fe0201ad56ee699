/*
 * Shows the recipe detail layout. onCreate only runs the base setup, and the name id extra key is
 * declared for callers.
 */
package like.com.paintshop.activity;

import android.os.Bundle;

import like.com.paintshop.R;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_recipe_detail)
public class RecipeDetailActivity extends BaseActivity {

    public static final String EXTRA_COLOR_NAME_ID = "extra_color_name_id";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


}
