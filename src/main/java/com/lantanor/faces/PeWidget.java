package com.lantanor.faces;

import com.adobe.serialization.json.JSON;
import com.adobe.serialization.json.JSONSerializable;
import com.lantanor.core.CoreHelper;
import com.lantanor.core.configuration.Form;
import com.lantanor.faces.core.IPeComposite;
import com.lantanor.faces.core.IPeWidget;
import com.lantanor.faces.core.protocol.FakeResponse;
import com.lantanor.faces.structs.PeInlineStyle;
import com.lantanor.reference.WeakObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Abstract class for manipulationg with widgets
 */

public abstract class PeWidget<E extends PeWidget.Attributes> extends PeComponent implements IPeWidget
{
    public enum ThemeType
    {
        NORMAL,
        SELECTED,
        PRESSED
    }
    
    /**
     * Event selector fired on destruction; getEventName maps it to "destroyed".
     */
    public static final Integer DESTROYED = -1;
    
    /**
     * Held weakly; getParent returns null once the parent has been collected.
     */
    private WeakObject<IPeComposite> parent;
    private int index;
    private Object userData;
    public Form form;
    private List<Long> widgetDependency;
    
    //attributes
    public static class Attributes extends PeComponent.Attributes
    {
        boolean fake;
        String alias;
        Map<String, String> theme;
        String width;
        String height;
        Boolean enable;
        Boolean visible;
        PeInlineStyle inlineStyle;
        private int eventBits;
        private int eventDeferredBits;
        private int eventWaitBits;

        /**
         * Sets the fake mode of application, in this case the component will not be rendered. 
         * This mode is usable in the co-operation with managed widget.
         * 
         * @param enable True is value of the boolean paremeter is true
         */
        public void setFakeMode(boolean enable)
        {
            fake = enable;
        }
        
        /**
         * Returns the set value of the fake mode of application.
         * 
         * @return True is fake mode is set
         */
        public boolean isFakeMode()
        {
            return fake;
        }
        
        /**
         * Sets alias of the widget.
         * 
         * @param alias Alias of the widget
         */
        public void setAlias(String alias)
        {
            this.alias = alias;
        }
        
        /**
         * Returns alias of the widget.
         * 
         * @return Alias of the widget
         */
        public String getAlias()
        {
            return alias;
        }
            
        /**
         * Sets name of base theme.
         * 
         * @param theme Name of base theme
         */
        public void setTheme(String theme)
        {
            setTheme(ThemeType.NORMAL, theme);
        }
        
        /**
         * Returns name of base theme.
         * 
         * @return Base theme
         */
        public String getTheme()
        {
            return getTheme(ThemeType.NORMAL);
        }
        
        /**
         * Sets theme for normal, selected and pressed state.
         * 
         * @param type Specifies theme for state normal, selected or pressed
         * @param theme Name of theme for state normal, selected or pressed
         */
        public void setTheme(ThemeType type, String theme)
        {
            if(this.theme == null) {
                // Created lazily; getTheme returns null until the first theme is set.
                this.theme = new HashMap<>();
            }
            this.theme.put(type.name(), theme);
        }
        
        /**
         * Returns theme for normal, selected and pressed state. 
         * 
         * @param type Specifies theme for state normal, selected or pressed
         * @return Name of theme for state normal, selected and pressed
         */
        public String getTheme(ThemeType type)
        {
            if(theme != null) {
                return theme.get(type.name());
            }
            return null;
        }
        
        /**
         * Sets widget width as integer in pixel.
         * 
         * @param width Value of widget width
         */
        public void setWidth(Integer width)
        {
            // For example, 200 becomes "200px". A null clears the width.
            this.width = width != null ? width + "px" : null;
        }
        
        /**
         * Sets widget width as string.
         * 
         * @param width Value of widget width
         */
        public void setWidth(String width)
        {
            this.width = width;
        }
        
        /**
         * Sets widget height as integer in pixel.
         * 
         * @param height Value of widget height
         */
        public void setHeight(Integer height)
        {
            this.height = height != null ? height + "px" : null;
        }
        
        /**
         * Sets widget height as string.
         * 
         * @param height Value of widget height
         */
        public void setHeight(String height)
        {
            this.height = height;
        }

        /**
         * Sets width and height of widget. If values of a parameters are null, property is not change.
         * 
         * @param width Value of width as integer
         * @param height Value of height as integer
         */
        public void setSize(Integer width, Integer height)
        {
            // Each argument goes straight to its setter, so a null clears that dimension.
            setWidth(width);
            setHeight(height);
        }
        
        /**
         * Sets width and height of widget. If values of a parameters are null, property is not change.
         * 
         * @param width Value of width as string
         * @param height Value of height as string
         */
        public void setSize(String width, String height)
        {
            setWidth(width);
            setHeight(height);
        }
        
        /**
         * Returns inline style of the widget.
         * 
         * @return Inline style of the widget
         */
        public PeInlineStyle getInlineStyle()
        {
            return inlineStyle;
        }
        
        /**
         * Sets inline style of the widget.
         * 
         * @param inlineStyle Inline style of the widget
         */
        public void setInlineStyle(PeInlineStyle inlineStyle)
        {
            this.inlineStyle = inlineStyle;
        }
        
        /**
         * Sets inline style of the widget as string.
         * 
         * @param inlineStyle Inline style of the widget
         */
        public void setInlineStyle(String inlineStyle)
        {
            this.inlineStyle = new PeInlineStyle(inlineStyle);
        }

        /**
         * Returns width of widget as string
         * 
         * @return Width of widget
         */
        public String getWidth()
        {
            return width;
        }
        
        /**
         * Height of widget as string
         * 
         * @return Height of widget 
         */
        public String getHeight()
        {
            return height;
        }
        
        /**
         * Widget is enabled in the web browser by default or is changed to false (disabled)
         * 
         * @param enable Value of enable/disable action
         */
        public void setEnable(Boolean enable)
        {
            this.enable = enable;
        }
        
        /**
         * Returns state of widget. If the widget is enabled, true is returned.
         * 
         * @return True or false according to widget is enabled or disabled
         */
        public boolean isEnabled()
        {
            // An unset value counts as enabled; writeData omits it.
            return enable == null ? true : enable;
        }
        
        /**
         * Sets the visibility of widget. For default, the widget is visible.
         * 
         * @param value True or false according to widget is visible or not
         */
        public void setVisible(Boolean value)
        {
            this.visible = value;
        }
        
        /**
         * Returns the state of widget (visible = true and hidden = false) as a boolean parameter.
         * 
         * @return True or false according to visibility of the widget or not visibility of the widget
         */
        public boolean isVisible()
        {
            // An unset value counts as visible; writeData omits it.
            return visible == null ? true : visible;
        }
        
        public void readData(java.util.Map<String, Object> data)
        {
        }
        
        @Override
        protected void writeData(java.util.Map<Object, Object> map)
        {
            super.writeData(map);
            
            if (alias != null)
            {
                map.put("alias", alias);
            }
            // A single NORMAL entry is written as its value as a plain string. Any other entries
            // are written as the whole map keyed by ThemeType names.
            if(theme != null && theme.size() == 1 && theme.containsKey(ThemeType.NORMAL.name())) {
                map.put("theme", theme.get(ThemeType.NORMAL.name()));
            }
            else if(theme != null && theme.size() > 0) {
                map.put("theme", theme);
            }
            
            if (width != null)
            {
                map.put("width", width);
            }
            
            if (height != null)
            {
                map.put("height", height);
            }

            if (enable != null)
            {
                map.put("enable", enable);
            }
            
            if (visible != null)
            {
                map.put("visible", visible);
            }
            
            // Without deferred or wait bits, events is written as a plain number, e.g. 5.
            // Otherwise it becomes an object, e.g. {"code":5,"deferred":1}. Deferred and wait bits
            // are written only when eventBits is nonzero.
            if(eventBits != 0) {
                if(eventDeferredBits == 0 && eventWaitBits == 0) {
                    map.put("events", eventBits);
                }
                else {
                    Map<String, Integer> events = new HashMap<>();
                    events.put("code", eventBits);

                    if(eventDeferredBits != 0) {
                        events.put("deferred", eventDeferredBits);
                    }

                    if(eventWaitBits != 0) {
                        events.put("wait", eventWaitBits);
                    }

                    map.put("events", events);
                }
            }
            if(inlineStyle != null) {
                map.put("inlineStyle", inlineStyle);
            }
        }
    }
    
    /**
     * The id is registered and the response is chosen before create(), because create() pushes
     * using getId() and response. In fake mode, FakeResponse receives the output, so nothing is
     * rendered. Listeners are attached only after creation.
     */
    protected PeWidget(E attrs)
    {
        index = -1;
        parent = null;
        PeFacesApplication app = PeFacesApplication.getInstance();
        id = app.registerWidget(this);
        if (attrs != null)
        {
            if (attrs.isFakeMode())
            {
                response = FakeResponse.getInstance();
            }
            else
            {
                response = app.response;
            }
        }
        else
        {
            response = app.response;
        }
        create(attrs);
        
        if(attrs != null) {
            CoreHelper.changeListeners(this, attrs.listeners());
        }
    }
    
    /**
     * Wraps an id that already exists: nothing is registered and create() is not called.
     */
    PeWidget(PeFacesApplication app, Long id)
    {
        this.id = id;
        index = -1;
        parent = null;
        response = app.response;
    }

    protected void create(E attrs)
    {
    }
    
    public String getFormAttributes(String id)
    {
        // Null when the widget has no form.
        return form != null ? form.getAttributeValue(id) : null;
    }
    
    /**
     * Unlike the constructor, listeners are changed only when attrs carries some.
     */
    public void setAttributes(E attrs)
    {
        if (attrs != null)
        {
            response.push(getId(), "attributes", attrs.getData());
            if(attrs.listeners() != null) {
                CoreHelper.changeListeners(this, attrs.listeners());
            }
        }
    }
    
    /**
     * Destroys the widget. If the parent is a window, the window is closed.
     */
    @Override
    public final void destroy()
    {
        // When the parent is a window, the widget is detached, the whole window is closed and the
        // detached widget is destroyed. Any other parent deletes it by index. Without a parent, the
        // widget and its children are destroyed here and their ids are sent in one batch.
        IPeComposite parent = getParent();
        if (parent != null)
        {
            if (parent instanceof PeWindow)
            {
                removeFromParent();
                ((PeWindow)parent).close();
                destroy();
            }
            else
            {
                parent.deleteChild(index);
            }
        }
        else
        {
            List<Long> ids = new ArrayList<>();
            destroy(PeFacesApplication.getInstance(), ids);
            
            // The list is empty when the widget was already destroyed, and then no destroy message
            // is sent.
            if (ids.size() > 0)
            {
                response.destroy(ids);
            }
            // From now on, every push from this object goes to FakeResponse and never reaches the
            // client.
            response = FakeResponse.getInstance();
        }
    }

    /**
     * The destructor show destroying of all created instances of widget. The method is recursive, 
     * therefor also all child widgets (if exist) are contextually destroyed as well.
     * 
     * @param app Instance of the toolkit facade
     * @param ids List of ids of all widgets that should be destroyed
     */
    @Override
    void destroy(PeFacesApplication app, List<Long> ids)
    {
        // Children are destroyed first, so their ids come before this widget's id in the list. A
        // second call adds nothing because the id is already null. DESTROYED is fired before the
        // finally block removes the listeners, so they still receive it.
        try
        {
            deleteAllChildren(app, ids);
            if (id != null)
            {
                ids.add(id);
                if(app != null) {
                    app.unregisterWidget(this);
                }
            }
            onDestroyed();
            fireEvent(DESTROYED);
        }
        finally
        {
            index = -1;
            parent = null;
            id = null;
            userData = null;
            form = null;
            super.removeAllListeners();
        }
    }
    
    @Override
    protected void onDestroyed()
    {
    }
    
    void deleteAllChildren(PeFacesApplication app, List<Long> ids)
    {
        // hook for widgets with children
    }

    /**
     * After an earlier destroy, the id and parent are null, so this sends nothing.
     */
    @Override
    protected void finalize() throws Throwable
    {
        destroy();
        super.finalize();
    }
    
    /**
     * The method sets user data. The data can be used by user as a binding class.
     * 
     * @param value User data
     */
    public void setUserData(Object value)
    {
        userData = value;
    }
    
    /**
     * Returns user data. Then can be used by user as a binding class.
     * 
     * @return User data
     */
    @Override
    public Object getUserData()
    {
        return userData;
    }
    
    void forceParent(IPeComposite parent)
    {
        // A null argument detaches; otherwise the parent is held weakly.
        this.parent = (parent == null) ? null : new WeakObject<>(parent);
    }
    
    /**
     * Returns parent container of widget. If the widget is not placed in any container, 
     * null is returned.
     * 
     * @return Parent container of widget
     */
    @Override
    public IPeComposite getParent()
    {
        return parent == null ? null : parent.get();
    }
    
    /**
     * Returns index of widget in the container located in the parent container. Index is unique identifier in parent container.
     * 
     * @return Index of widget in parent container
     */
    @Override
    public int getIndex()
    {
        return index;
    }
    
    /**
     * Sets creation order of the widget. All of the widgets are identified by ID and index. All both parameters 
     * are unique in parent container.
     * 
     * @param value Creation order of the widget
     */
    public void setCreationOrder(int value)
    {
        IPeComposite parent = getParent();
        if (parent != null)
        {
            // Has no effect when the widget has no parent.
            parent.swapCreationOrder(getIndex(), value);
        }
    }

    /**
     * Sets the index of the widget in the container.
     * 
     * @param value Parameter of the index
     */
    void setIndex(int value)
    {
        this.index = value;
    }

    /**
     * Removes the widget from the parent container.
     * 
     * @return True is returned if the widget is successfully deleted
     */
    @Override
    public boolean removeFromParent()
    {
        IPeComposite parent;
        // If the weak parent was collected, the stale reference is cleared and false is returned.
        if (this.parent != null && (parent = this.parent.get()) != null)
        {
            if(parent.removeChild(getIndex()) != null)
            {
                return true;
            }
            return false;
        }
        this.parent = null;
        return false;
    }
    
    /**
     * Deletes the widget from the parent container.
     * 
     * @return True is returned if the widged is successfully deleted
     */
    @Override
    public boolean deleteFromParent()
    {
        IPeComposite parent;
        if (this.parent != null && (parent = this.parent.get()) != null)
        {
            return parent.deleteChild(getIndex());
        }
        return false;
    }
    
    /**
     * Set layoutData for the widget.
     * 
     * @param layoutData Layout data of the widget
     */
    void setLayoutData(Object layoutData)
    {
        // A null value is pushed as null. Any other object that is not JSONSerializable throws
        // before anything is pushed.
        String value = null;
        if (layoutData instanceof JSONSerializable)
        {
            value = JSON.encode(((JSONSerializable)layoutData).getData());
        }
        else if (layoutData != null)
        {
            throw new RuntimeException("LayoutData must implements JSONSerializable");
        }
        response.push(getId(), "layoutData", value);
    }
    
    /**
     * The widget is made visible in the browser or is hidden after calling the method, according to the parameter.
     * 
     * @param value True or false according to visibility (setVisible(true)) or hiding (setVisible(false)) of the widget
     */
    @Override
    public void setVisible(final boolean value)
    {
        // Propagates to each dependent, and each dependent propagates to its own dependents in
        // turn, so dependencies must not form a cycle.
        response.push(getId(), "visible", value);
        if(widgetDependency != null) {
            WidgetDependencyAction action = new WidgetDependencyAction() {

                @Override
                void doAction(PeComponent widget)
                {
                    if(widget instanceof PeWidget) {
                        ((PeWidget)widget).setVisible(value);
                    }
                }
            };
            action.execute(widgetDependency);
        }
    }
    
    /**
     * The widget is hidden in the browser after calling the method.
     */
    @Override
    public void hide()
    {
        setVisible(false);
    }
    
    /**
     * The widget is made visible in the browser from hidden state
     */
    public void show()
    {
        setVisible(true);
    }
    
    /**
     * The widget is made enabled in the browser or is made disabled according to the parameter enable.
     * 
     * @param enable True or false according to enable or disable of the widget
     */
    @Override
    public void setEnable(final boolean enable)
    {
        // Dependents follow the same recursive propagation as setVisible, so they must not form a
        // cycle either.
        response.push(getId(), "enabled", enable);
        if(widgetDependency != null) {
            WidgetDependencyAction action = new WidgetDependencyAction() {

                @Override
                void doAction(PeComponent widget)
                {
                    if(widget instanceof PeWidget) {
                        ((PeWidget)widget).setEnable(enable);
                    }
                }
            };
            action.execute(widgetDependency);
        }
    }
    
    /**
     * The widget is made enabled in the browser.
     */
    @Override
    public void enable()
    {
        setEnable(true);
    }
    
    /**
     * The widget is made disabled in the browser.
     */
    @Override
    public void disable()
    {
        setEnable(false);
    }
    
    /**
     * The width of widget is set to the width parameter. Width is set in pixels.
     * 
     * @param value Width of the widget (in pixels)
     */
    public void setWidth(Integer value)
    {
        // Appends the unit, e.g. 120 becomes "120px". Height stays unchanged.
        setSize(value != null ? value + "px" : null, null);
    }
    
    /**
     * The width of widget is set to the width parameter of size string.
     * 
     * @param value Width of the widget as a size string
     */
    public void setWidth(String value)
    {
        setSize(value, null);
    }
    
    /**
     * The height of widget is set to the height parameter. Height is set in pixels.
     * 
     * @param value Height of the widget as pixels
     */
    public void setHeight(Integer value)
    {
        setSize(null, value != null ? value + "px" : null);
    }
    
    /**
     * The height of widget is set to size string parameter (HTML).
     * 
     * @param value Height of the widget
     */
    public void setHeight(String value)
    {
        setSize(null,value);
    }
    
    /**
     * The width and height of widget is set to size string parameters (HTML). If one of the parameters is set to 
     * null, width/height is not changed and old value is used.
     * 
     * @param width Width of the widget as size string parameter
     * @param height Height of the widget as size string parameter
     */
    public void setSize(final String width, final String height)
    {
        // Only the given dimensions are sent. With both null, nothing is pushed.
        Map<String,Object> data = new HashMap<>();
        boolean changed = false;
        
        if(width != null) {
            data.put("width", width);
            changed = true;
        }
        
        if(height != null) {
            data.put("height", height);
            changed = true;
        }
        
        if(changed) {
            response.push(getId(), "size", data);
        }
    }
    
    /**
     * The width and height of widget is set to integer parameters. If one of the parameters is set to null, 
     * width/height is not changed and old value is used.
     * 
     * @param width Width of the widget as integer parameter
     * @param height Height of the widget as integer parameter
     */
    public void setSize(Integer width, Integer height)
    {
        // Numbers are sent without a unit, e.g. 120 becomes "120", whereas setWidth(Integer) sends
        // "120px".
        if(width != null && height != null) {
            setSize(width.toString(), height.toString());
        }
        else if(width != null) {
            setSize(width.toString(), null);
        }
        else if(height != null) {
            setSize(null, height.toString());
        }
    }
    
    /**
     * Set the style of widget's element
     * @param inlineStyle Style of the widget
     */
    public void setInlineStyle(PeInlineStyle inlineStyle)
    {
        response.push(getId(), "inlineStyle", inlineStyle);
    }
    
    /**
     * Set style of widget's element. The style is set like HTML parameter.
     * 
     * @param inlineStyle String with HTML style of the element
     */
    public void setInlineStyle(String inlineStyle)
    {
        setInlineStyle(new PeInlineStyle(inlineStyle));
    }
    
    /**
     * The method adds another widget dependent on the widget. The enable/disable 
     * and visibility/hide action is changed for both widgets.
     * 
     * @param widget The widget which is added l to dependent widget
     */
    public void addDependentWidget(PeWidget<?> widget)
    {
        // Dependents are kept by id, not by reference. The same widget added twice is acted on
        // twice.
        if(widget != null) {
            if(widgetDependency == null) {
                widgetDependency = new ArrayList<>();
            }
            widgetDependency.add(widget.getId());
        }
    }
    
    /**
     * Removes the widget from the list of dependent widgets. After calling, the the enable/disable 
     * and visibility/hide action is not changed.
     * 
     * @param widget A removing widget
     */
    public void removeDependentWidget(PeWidget<?> widget)
    {
        if((widgetDependency != null) && (widget != null))
        {
            // Removes one occurrence of the id.
            widgetDependency.remove(widget.getId());
            if(widgetDependency.isEmpty())
            {
                // Reset to null so setVisible and setEnable skip propagation entirely.
                widgetDependency = null;
            }
        }
    }
    
    @Override
    public String getEventName(Integer selector)
    {
        if (DESTROYED.equals(selector))
        {
            return "destroyed";
        }
        return super.getEventName(selector);
    }
    
    private static abstract class WidgetDependencyAction
    {
        /**
         * An iterator is used so that ids of widgets no longer registered can be dropped during
         * the walk.
         */
        void execute(List<Long> widgetDependency)
        {
            PeFacesApplication app = PeFacesApplication.getInstance();
            for(Iterator<Long> it = widgetDependency.iterator(); it.hasNext();)
            {
                PeComponent widget = app.getWidgetById(it.next());
                if(widget != null)
                {
                    doAction(widget);
                }
                else
                {
                    //the widget is no longer registered, drop it from the dependency list
                    it.remove();
                }
            }
        }
        
        abstract void doAction(PeComponent widget);
    }
}
