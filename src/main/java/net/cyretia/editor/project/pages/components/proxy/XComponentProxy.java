package net.cyretia.editor.project.pages.components.proxy;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;

import net.cyretia.editor.project.pages.components.PropertyHelper;

/**
 * Stands in the design for a component of an AWT page. AWT components are heavyweight: they would
 * paint over the designer's layers and take its mouse events, so the design holds this
 * lightweight proxy, which paints a likeness of the AWT component from its text, font and colours.
 * Name and bounds set on the proxy are passed on to the AWT component.
 */
public class XComponentProxy extends JComponent {
    private final Component proxiedComponent;

    public XComponentProxy(Component comp) {
        proxiedComponent = comp;
        setLayout(null);
        super.setName(comp.getName());
        super.setBounds(comp.getX(), comp.getY(), comp.getWidth(), comp.getHeight());
    }

    public Component getProxiedComponent() {
        return proxiedComponent;
    }

    @Override
    public void setName(String name) {
        super.setName(name);
        proxiedComponent.setName(name);
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        proxiedComponent.setBounds(x, y, width, height);
    }

    /**
     * Labels show their text, buttons a raised box, check boxes a tick box, panels their
     * background and the other components a sunken white field.
     */
    @Override
    protected void paintComponent(Graphics g) {
        Rectangle r = new Rectangle(0, 0, getWidth() - 1, getHeight() - 1);
        String className = proxiedComponent.getClass().getSimpleName();
        Color back = proxiedComponent.getBackground();
        if (className.equals("Button") || className.equals("Panel")) {
            g.setColor(back != null ? back : Color.lightGray);
            g.fill3DRect(0, 0, getWidth(), getHeight(), true);
        } else if (!className.equals("Label") && !className.equals("Checkbox")) {
            g.setColor(back != null ? back : Color.white);
            g.fillRect(r.x, r.y, r.width, r.height);
            g.setColor(Color.gray);
            g.drawRect(r.x, r.y, r.width, r.height);
        } else if (back != null) {
            g.setColor(back);
            g.fillRect(r.x, r.y, r.width, r.height);
        }
        int textX = 4;
        if (className.equals("Checkbox")) {
            g.setColor(Color.white);
            g.fillRect(2, getHeight() / 2 - 6, 12, 12);
            g.setColor(Color.gray);
            g.drawRect(2, getHeight() / 2 - 6, 12, 12);
            textX = 18;
        }
        String text = PropertyHelper.getText(proxiedComponent);
        if (text != null) {
            g.setFont(proxiedComponent.getFont() != null ? proxiedComponent.getFont() : getFont());
            g.setColor(proxiedComponent.getForeground() != null ? proxiedComponent.getForeground() : Color.black);
            int textY = (getHeight() + g.getFontMetrics().getAscent() - g.getFontMetrics().getDescent()) / 2;
            if (className.equals("Button")) {
                textX = (getWidth() - g.getFontMetrics().stringWidth(text)) / 2;
            }
            g.drawString(text, textX, textY);
        }
    }
}
