/*
 * A view element with no data beyond its render context.
 */
package com.welmerex.gaea.client.html.view;

class SpacerElement extends ViewElement
{
    public SpacerElement(RenderContext context)
    {
        super(context);
        this.context = context;
    }

    final RenderContext context;
}
