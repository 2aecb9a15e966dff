/*
 * Turns the caller's position-based flag list into top-level toolbar items for the rich-text
 * editor. Positions 0 to 2 enable the image tool, the video tool and the tool labelled 字形, which
 * run the given image, video and insert-line runnables. Positions 3 to 5 enable the font-size,
 * alignment and color groups, whose children carry editor JavaScript commands or drawn swatches.
 * For example, action [1, 0, 0, 1] yields the image tool followed by the font-size group; a null
 * list enables nothing, and a short one enables nothing past its end.
 */
package com.caldabex.apparena.android.action.article;

import android.app.Activity;
import android.graphics.Color;

import com.caldabex.apparena.android.action.R;
import com.caldabex.apparena.util.ShapeUtil;
import com.caldabex.apparena.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class RichTextEditConfig {
    public static List<ToolActionItem> config(ArrayList<Integer> action, final Activity activity, Runnable addImageRunnable, Runnable addVideoRunnable, Runnable insertLineRunnable) {
        List<ToolActionItem> items = new ArrayList<>(10);

        List<ToolActionItem> itemsChilds = new ArrayList<>(10);

        ToolActionItem item;

        // Each check tests the list size first, so a list shorter than the position leaves that
        // tool out rather than throwing.
        if (action != null && action.size() >= 1 && action.get(0) == 1) {
            item = new ToolActionItem("添加图片", addImageRunnable, false);
            item.icon = R.drawable.poster_edit_image_icon_3x;

            items.add(item);
        }

        if (action != null && action.size() >= 2 && action.get(1) == 1) {
            item = new ToolActionItem("添加视频", addVideoRunnable, false);
            item.icon = R.drawable.poster_edit_video_icon_3x;

            items.add(item);
        }

        if (action != null && action.size() >= 3 && action.get(2) == 1) {
            item = new ToolActionItem("字形", insertLineRunnable, false);
            item.icon = R.drawable.poster_edit_shape_icon_3x;

            items.add(item);
        }

        if (action != null && action.size() >= 4 && action.get(3) == 1) {
            // Each group gets a fresh child list, so its parent item does not share children with
            // an earlier group.
            itemsChilds = new ArrayList<>(10);

            itemsChilds.add(item = new ToolActionItem("大标题", "javascript:RE.setFontSize('6');"));
            // Font-size children have ifCanNotChecked set to false, unlike the alignment and color
            // children, which keep the default true.
            item.ifCanNotChecked = false;

            itemsChilds.add(item = new ToolActionItem("小标题", "javascript:RE.setFontSize('5');"));
            item.ifCanNotChecked = false;

            // Body text is checked initially, matching the size 3 that the editor activity sets as
            // its starting font size.
            itemsChilds.add(item = new ToolActionItem("正文", "javascript:RE.setFontSize('3');", true));
            item.ifCanNotChecked = false;

            itemsChilds.add(item = new ToolActionItem("辅助信息", "javascript:RE.setFontSize('2');"));
            item.ifCanNotChecked = false;

            items.add(item = new ToolActionItem("字号", itemsChilds, R.drawable.poster_edit_font_icon_3x));
        }

        if (action != null && action.size() >= 5 && action.get(4) == 1) {
            itemsChilds = new ArrayList<>(10);

            itemsChilds.add(item = new ToolActionItem("靠左对齐", "javascript:RE.setJustifyLeft();", true));

            itemsChilds.add(item = new ToolActionItem("居中对齐", "javascript:RE.setJustifyCenter();"));

            itemsChilds.add(item = new ToolActionItem("靠右对齐", "javascript:RE.setJustifyRight();"));

            items.add(item = new ToolActionItem("对齐", itemsChilds));
        }

        if (action != null && action.size() >= 6 && action.get(5) == 1) {
            itemsChilds = new ArrayList<>(10);

            // Swatches are circles: the radius is half the 26dp size, and the stroke width is
            // getDip10() divided by 10.
            int shape_size = UIUtils.dip2px(26);
            int shape_width = UIUtils.getDip10() / 10;
            String shape_stroke_color = "#33000000";
            int shape_radius = shape_size / 2;

            // Each swatch is named by its color string, and the first, #333333, is checked
            // initially, matching the editor's default font color.
            itemsChilds.add(item = new ToolActionItem("#333333", ShapeUtil.createShape(shape_width, shape_radius, Color.WHITE, shape_stroke_color, "#333333"), true));

            itemsChilds.add(item = new ToolActionItem("#EB3934", ShapeUtil.createShape(shape_width, shape_radius, Color.WHITE, shape_stroke_color, "#EB3934")));

            itemsChilds.add(item = new ToolActionItem("#FFBE01", ShapeUtil.createShape(shape_width, shape_radius, Color.WHITE, shape_stroke_color, "#FFBE01")));

            itemsChilds.add(item = new ToolActionItem("#A1CA5A", ShapeUtil.createShape(shape_width, shape_radius, Color.WHITE, shape_stroke_color, "#A1CA5A")));

            itemsChilds.add(item = new ToolActionItem("#49B0E9", ShapeUtil.createShape(shape_width, shape_radius, Color.WHITE, shape_stroke_color, "#49B0E9")));

            itemsChilds.add(item = new ToolActionItem("#654399", ShapeUtil.createShape(shape_width, shape_radius, Color.WHITE, shape_stroke_color, "#654399")));

            itemsChilds.add(item = new ToolActionItem("#F28DB6", ShapeUtil.createShape(shape_width, shape_radius, Color.WHITE, shape_stroke_color, "#F28DB6")));

            itemsChilds.add(item = new ToolActionItem("#32B69C", ShapeUtil.createShape(shape_width, shape_radius, Color.WHITE, shape_stroke_color, "#32B69C")));

            items.add(item = new ToolActionItem("字体颜色", itemsChilds, R.drawable.poster_edit_color_icon_3x));
        }

        return items;
    }
}
