package com.mibelia.admin.mealtime;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mibelia.admin.mealtime.activity.CategroryResultActivity;
import com.mibelia.admin.mealtime.activity.TagResultActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HomeTest extends AppTest {
    /** J-HOME: the home tab's inner tabs load 推荐, 食材 and 分类 from the server; a material and a tag open their result screens. */
    @Test
    public void homeTabsLoadAndOpenResults() throws Exception {
        MainActivity main = open(MainActivity.class);
        waitFor(() -> text(main.findViewById(R.id.main_framelayout)).contains("今日推荐"));

        click(main, R.id.rb_shicai);
        ListView materials = main.findViewById(R.id.food_material_mylistview);
        waitFor(() -> materials.getChildCount() > 0);
        assertTrue(text(materials).contains("肉禽蛋"));
        AdapterView<?> grid = materials.getChildAt(0).findViewById(R.id.shouye_shicai_gridView1);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        TagResultActivity tag = next(main, TagResultActivity.class);
        assertEquals(2, tag.getIntent().getIntExtra("ids", 0));
        waitFor(() -> text(tag.getWindow().getDecorView()).contains("鸡蛋"));

        click(main, R.id.rb_fenlei);
        ListView categories = main.findViewById(R.id.category_mylist);
        waitFor(() -> categories.getChildCount() > 0);
        AdapterView<?> tags = categories.getChildAt(0).findViewById(R.id.category_adapter_grid);
        tags.performItemClick(tags.getChildAt(0), 0, 0);
        CategroryResultActivity category = next(main, CategroryResultActivity.class);
        waitFor(() -> text(category.getWindow().getDecorView()).contains("川菜"));
        System.out.println(text(tag.getWindow().getDecorView()));
        System.out.println(text(category.getWindow().getDecorView()));
    }
}
