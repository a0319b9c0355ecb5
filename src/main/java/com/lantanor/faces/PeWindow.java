package com.lantanor.faces;

import com.lantanor.core.IPeEventListener;
import com.lantanor.core.PeEventObject;

import java.util.Map;

/**
 * Class for creation new type of window in browser.
 */
public class PeWindow extends PePanel
{
    public static final Integer TOOLCLICK = PePanel.TOOLCLICK;
    /**
     * A bit value; dispatch tests it with a mask.
     */
    public static final Integer CLOSE = 4;

    public static class Attributes extends PePanel.Attributes
    {
        private Boolean modal;
        private PeWidget<?> animateTarget;
        private Boolean resizable;
        private Boolean draggable;
        private Boolean closable;
        private Boolean plain;
        private Boolean minimizable;
        private Boolean maximizable;
        private String minHeight;
        private String minWidth;
        private Boolean expandOnShow;
        private Integer x;
        private Integer y;
        
        /**
         * If the modal's value is true, the window can not be move and changed before it has lost focus.
         * 
         * @param enable True is value of the boolean paremeter is true
         */
        public void setModal(Boolean enable)
        {
            modal = enable;
        }
        
        /**
         * On opening of the window, the widget is expanded from the left upper corner of widget. The expending widget is immediately hidden after opening of the window.
         * 
         * @param component Target widget widget for example button "+", which is used like destination for opening a new window
         */
        public void setAnimateTarget(PeWidget<?> component)
        {
            animateTarget = component;
        }
        
        /**
         * Has no effect.
         * 
         * @param id Target widget id
         */
        public void setAnimateTarget(Long id)
        {
        }
        
        /**
         * If parameter enable is set to true, the windows may be resided by the web user.
         * 
         * @param enable If is true, the windows could be resided
         */
        public void setResizable(Boolean enable)
        {
            resizable = enable;
        }
        
        /**
         * If the parameters enable is enabled, the windows can be drugged in the web browsed by the web user.
         * 
         * @param enable Value of true enables the windows be drugged in the web browser
         */
        public void setDraggable(Boolean enable)
        {
            draggable = enable;
        }
        
        /**
         * If parameter enable is set to true, the windows may be closed by the web user.
         * 
         * @param enable If is true, the windows could be closed
         */
        public void setClosable(Boolean enable)
        {
            closable = enable;
        }
        
        /**
         * The function with the parameter with value true switches to the main toolkit gray style of the window.
         * 
         * @param enable True is value of the boolean paremeter is true
         */
        public void setPlain(Boolean enable)
        {
            plain = enable;
        }
        
        /**
         * If the widget minimalization is allowed by the web user, parameter enable is set to true.
         * 
         * @param enable True is value of the boolean paremeter is true
         */
        public void setMinimizable(Boolean enable)
        {
            minimizable = enable;
        }
        
        /**
         * If the widget maximalization is allowed by the web user, parameter enable is set to true.
         * 
         * @param enable True is value of the boolean paremeter is true
         */
        public void setMaximizable(Boolean enable)
        {
            maximizable = enable;
        }
        
        /**
         * Set there is the lowest height for a window
         * 
         * @param height The lowest height for the window
         */
        public void setMinHeight(String height)
        {
            minHeight = height;
        }
        
        /**
         * Set there is the lowest height for a window. Value is set in pixels.
         * 
         * @param height The lowest height for the window as pixels
         */
        public void setMinHeight(Integer height)
        {
            // For example, 300 becomes "300px".
            minHeight = height + "px";
        }
        
        /**
         * Set there is the lowest width for a window
         * 
         * @param width The lowest width for the window
         */
        public void setMinWidth(String width)
        {
            minWidth = width;
        }
        
        /**
         * Set there is the lowest width for a window. Value is set in pixels.
         * 
         * @param width The lowest width for the window as pixels
         */
        public void setMinWidth(Integer width)
        {
            // For example, 300 becomes "300px".
            minWidth = width + "px";
        }
        
        /**
         * If true, the window will automatic expanded to the parent window (browser) when is shown.
         * 
         * @param enable Set in true the window will automatic expanded to the parent window (browser) when is shown
         */
        public void setExpandOnShow(Boolean enable)
        {
            expandOnShow = enable;
        }
        
        /**
         * Sets X position of the window relative to the application's display.
         * 
         * @param x Parameter X of the window position
         */
        public void setX(Integer x)
        {
            this.x = x;
        }
        
        public int getX()
        {
            // Returns 0 when unset, while writeData omits an unset x.
            return x == null ? 0 : x;
        }
        
        /**
         * Sets Y position of the window relative to the application's display.
         * 
         * @param y Parameter Y of the window position
         */
        public void setY(Integer y)
        {
            this.y = y;
        }
        
        public int getY()
        {
            // Returns 0 when unset, while writeData omits an unset y.
            return y == null ? 0 : y;
        }

        @Override
        public void readData(java.util.Map<String, Object> data)
        {
            super.readData(data);
        }
        
        @Override
        protected void writeData(java.util.Map<Object, Object> map)
        {
            super.writeData(map);

            if(modal != null) {
                map.put("modal", modal);
            }
            
            if(animateTarget != null) {
                // The target is written by id, not as an object.
                map.put("animateTarget", animateTarget.getId());
            }
            
            if(resizable != null) {
                map.put("resizable", resizable);
            }
            
            if(draggable != null) {
                map.put("draggable", draggable);
            }
            
            if(closable != null) {
                map.put("closable", closable);
            }
            
            if(plain != null) {
                map.put("plain", plain);
            }
            
            if(minimizable != null) {
                map.put("minimizable", minimizable);
            }
            
            if(maximizable != null) {
                map.put("maximizable", maximizable);
            }
            
            if(minHeight != null) {
                map.put("minHeight", minHeight);
            }
            
            if(minWidth != null) {
                map.put("minWidth", minWidth);
            }
            
            if(expandOnShow != null) {
                map.put("expandOnShow", expandOnShow);
            }
            
            if(x != null) {
                map.put("x", x);
            }
            
            if(y != null) {
                map.put("y", y);
            }
        }
    }
    
    public static void closeFrom(PeWidget<?> widget)
    {
        while(widget != null)
        {
            if(widget instanceof PeWindow)
            {
                ((PeWindow)widget).close();
                break;
            }
            // Every ancestor is cast to PeWidget. The walk ends without closing anything if no
            // ancestor is a window.
            widget = (PeWidget<?>) widget.getParent();
        }
    }

    public PeWindow(Attributes attributes)
    {
        super(attributes);
    }

    /**
     * Creates the window in the browser.
     * 
     * @param attributes Attributes of the window
     */
    @Override
    void createAction(PePanel.Attributes attributes)
    {
        response.pushNew(getId(), "Window", attributes);
    }
    
    /**
     * Sets X position of the window relative to the application's display.
     * 
     * @param x Parameter X of the window position
     */
    public void setX(int x)
    {
        // Moves a window that already exists; Attributes.setX only sets the initial position.
        response.push(getId(), "posX", x);
    }
    
    /**
     * Sets Y position of the window relative to the application's display.
     * 
     * @param y Parameter Y of the window position
     */
    public void setY(int y)
    {
        // Moves a window that already exists; Attributes.setY only sets the initial position.
        response.push(getId(), "posY", y);
    }

    @Override
    void updateReferences(PePanel.Attributes attributes)
    {
        super.updateReferences(attributes);
    }
    
    @Override
    protected void synchronizeData(Map<PeComponent,Integer> deferredEvents, Map<Object,Object> data) {
        super.synchronizeData(deferredEvents, data);
    }
    
    /**
     * The method closes the opened window in the web.
     */
    public void close()
    {
        // CLOSE is fired before destroy() removes all listeners, so they still receive it. This
        // path never checks "allow".
        fireEvent(CLOSE);
        destroy();
    }
    
    @Override
    protected void dispatch(Integer selector, Map<Object, Object> data)
    {
        super.dispatch(selector, data);        
        
        // CLOSE is tested as a bit of the selector, after the superclass has handled the other
        // bits.
        if ((selector & CLOSE) != 0)
        {
            boolean doClose = true;
            
            IPeEventListener listener;
            // A listener can veto the close by setting "allow" to false. Without a listener, the
            // window always closes.
            if ((listener = getEventListener(CLOSE)) != null)
            {
                PeEventObject eventObject = new PeEventObject(this);
                eventObject.setBoolean("allow", true);
                listener.handleEvent(eventObject);
                doClose = eventObject.getBoolean("allow");
            }
            // The id is null if the window was already destroyed, for example by the listener, so
            // destroy is not repeated.
            if (doClose && getId() != null)
            {
                destroy();
            }
        }
    }
    
    @Override
    public String getEventName(Integer selector)
    {
        if (selector.equals(TOOLCLICK))
        {
            return "toolClick";
        }
        else if (selector.equals(CLOSE))
        {
            return "close";
        }
        return super.getEventName(selector);
    }
}
