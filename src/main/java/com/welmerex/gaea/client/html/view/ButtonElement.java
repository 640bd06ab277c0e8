/*
 * Holds the data for one button as public fields that only code in this package can fill in, since
 * the class is package-private; apart from the render context it keeps, it has no behaviour.
 */
package com.welmerex.gaea.client.html.view;

import com.welmerex.gaea.client.config.TextStyle;

/**
 * <p>
 * 按钮元素描述类。
 * </p>
 */
class ButtonElement extends ViewElement
{
    final RenderContext   context;
    /**
     * 按钮编号。
     */
    public int            index;
    
    /**
     * 跳转的目标页面标示。
     */
    public String         action;

    /**
     * 按钮显示的文字。
     */
    public String         caption;

    /**
     * 按钮的URL地址。
     */
    public String         url;

    /**
     * 按钮宽度。
     */
    public int            width;
    /**
     * 按钮的图标。
     */
    public String         icon;
    /**
     * 字体大小。
     */
    public int            size;
    /**
     * 描述样式。
     */
    public TextStyle      style;
    /**
     * 焦点序号。
     */
    public int            tabIndex = -1;

    /**后台返回的value信息*/
    public String         value;
    
    public String name;
    
    public String tooltip;
    
    /**
     * Passes the context to the superclass first, as Java requires, then stores it in the final
     * field.
     */
    public ButtonElement(RenderContext context)
    {
        super(context);
        this.context = context;
    }
}
