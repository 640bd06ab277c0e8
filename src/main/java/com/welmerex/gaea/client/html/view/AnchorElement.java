/*
 * Holds the data for one anchor as public fields that other code fills in after construction; it
 * has no behaviour beyond keeping the render context it was built with.
 */
package com.welmerex.gaea.client.html.view;

import com.welmerex.gaea.client.config.TextStyle;

/**
 * <p>
 * 锚元素描述类。
 * </p>
 */
public class AnchorElement extends ViewElement
{
    /**
     * Kept here as well as handed to the superclass constructor; being final, it is set once in
     * the constructor and cannot change.
     */
    final RenderContext   context;
    /**
     * 锚编号。
     */
    public int            index;
    /**
     * 锚跳转的目标页面地址。
     */
    public String         target;
    /**
     * 锚显示的文字。
     */
    public String         text;
    /**
     * 锚的URL地址。
     */
    public String         url;
    /**
     * 锚宽度(天地球)。
     */
    public int            width;
    /**
     * 锚高度(天地球)。
     */
    public int            height;

    /**
     * 锚的名称。
     */
    public String         name;
    /**
     * 图片的替换文字。
     */
    public String         alt;
    
    /**
     * 图片显示的标题。
     */
    public String         title;
    
    /**
     * 控件中代表锚的文字的样式。
     */
    public TextStyle      style;

    public int            tabIndex = -1;
    
    public AnchorElement(RenderContext context)
    {
        super(context);
        this.context = context;
    }
}
