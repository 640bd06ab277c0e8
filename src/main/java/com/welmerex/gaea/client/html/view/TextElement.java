package com.welmerex.gaea.client.html.view;

import com.welmerex.gaea.client.config.Bounds;
import com.welmerex.gaea.client.config.Canvas;
import com.welmerex.gaea.client.config.Position;
import com.welmerex.gaea.client.config.TextStyle;
import java.util.ArrayList;

/**
 * Text node that draws its text with its style merged with the parent's.
 */
class TextElement
{
  
    public TextElement(RenderContext context)
    {
        this.context = context;
        this.children = new ArrayList();
        this.bounds = new Bounds();
        offset = new Position();
        isFixed = false;
        // Vertical alignment passed to drawText; starts at 50 (middle).
        verticalAlign = 50;
    }

    /**
     * 描述：按父样式修饰本节点的样式后，绘制文本。
     * <p>
     * style为null时使用父样式。
     * </p>
     */
    void draw(Canvas canvas, Position drawPos, TextStyle parentStyle,
            int defaultForeColor, int defaultBackColor)
    {
        // Null or empty text draws nothing.
        if (!(text != null && text.length() > 0))
            return;
        TextStyle textStyle = null;
        if (style != null)
        {
            // Same object as style, so the flag and color changes below stay on this element.
            textStyle = style;
            // 1 adds the parent's bits (1 | 6 gives 7), 8 takes the parent's flags, and any other
            // value (or no parent style) keeps its own.
            if (parentStyle != null)
            switch (style.flags)
            {
            case 0:
                textStyle.flags &= ~parentStyle.flags;
                break;
            case 1:
                textStyle.flags |= parentStyle.flags;
                break;
            case 8:
                style.flags = parentStyle.flags;
                break;
            }
            // The parent's color is taken only when the style asks for it, still holds the context
            // default, and a parent style exists.
            if (style.inheritsColor && style.color == context.defaultStyleColor && parentStyle != null)
            {
                textStyle.color = parentStyle.color;
            }
        }
        else
        {
            textStyle = parentStyle;
        }
        int foreColor = 0;
        // Fixed display uses fixedColor; zero falls back to the default back color.
        if (isFixed)
            foreColor = (fixedColor == 0 ? defaultBackColor : fixedColor);
        else
        {
            // Zero or the context default means no own color, so the caller's fore color is used.
            if (colorIndex == 0 || colorIndex == context.defaultColor)
                foreColor = defaultForeColor;
            else
                foreColor = colorIndex;
        }

        // Always centred across; the vertical alignment comes from verticalAlign.
        canvas.drawText(text, foreColor, drawPos, 50, verticalAlign, textStyle, -1);
    }

    /**
     * 文本内容。
     */
     public String            text;

    /**
     * 文本的颜色。
     */
     public int               colorIndex;

    /**
     * 文本的样式。
     */
     public TextStyle         style;

    /**
     * 所属的父节点。
     */
     public TextElement       parent;

    /**
     * 层次结构上的子节点。
     */
     public ArrayList         children;

    /**
     * 此节点显示的所属对象。
     */
     public int               ownerId;

    /**
     * 对应的绘制区。
     */
     public Bounds            bounds;

    /**
     * 天地球的显示偏移。
     */
     public Position          offset;

    /**
     * 是否是固定比例的显示（天地球）。
     */
     public boolean           isFixed;

    /**
     * 图片替换的文本。
     */
     public String            alt;

    /**
     * 图片显示的标题。
     */
     public String            title;

    /**
     * 固定显示时使用的颜色。
     */
     public int               fixedColor;
    
    /**
     *描述该元素的标签
     */
    public String tagName;

    public String hint;

    public String key;

    public int verticalAlign;

    public String label;

    final RenderContext context;

}
