/*
 * Shows the animal images and, when one is tapped, returns that image's view id under the extra
 * "id" with RESULT_OK and finishes, so the caller tells the chosen animation apart by view id
 * alone.
 */
package com.mellario.goodnightlight;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * 选择动画：点击的图片 id 通过 "id" 返回给 MainActivity
 */
public class AnimationTypeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_animation_type);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The value is the tapped view's own id, so an id added to the array below comes
                // back unchanged.
                intent.putExtra("id", v.getId());
                setResult(RESULT_OK, intent);
                finish();
            }
        };
        int[] ids = {R.id.ivSheep, R.id.ivPeople, R.id.ivRabbit, R.id.ivMonkey, R.id.ivPurper, R.id.ivPander};
        for (int id : ids) {
            findViewById(id).setOnClickListener(listener);
        }
    }
}
