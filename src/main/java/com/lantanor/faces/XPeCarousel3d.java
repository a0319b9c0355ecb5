/*
 * Builds a 3D carousel widget. Options collected in Attributes are sent along with the creation
 * command. Click events from the browser reach the registered CLICK listener with the incoming
 * data copied into the event. Each option holds a code, an icon path and a pixel size read from
 * the image file, or a fixed 130 by 180 when no application instance exists.
 */
package com.lantanor.faces;

import com.lantanor.core.CoreHelper;
import com.lantanor.core.IPeEventListener;
import com.lantanor.core.PeEventObject;
import com.lantanor.util.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XPeCarousel3d extends PeWidget<XPeCarousel3d.Attributes>
{
    public static final Integer CLICK = 1;
    
    public static class Attributes extends PeWidget.Attributes
    {
        /**
         * An empty list makes writeData omit the "options" key entirely.
         */
        private List<Map<String, Object>> options = new ArrayList<>();
        /**
         * Adds an option with the given code and icon.
         * @param code Code of the option
         * @param icon Path of the option's icon
         */
        public void addOption(Object code, String icon)
        {
            Map<String, Object> option = new HashMap<>();
            option.put("code", code);
            option.put("icon", icon);
            
            PeFacesApplication app = PeFacesApplication.getInstance();
            if(app != null) {
                // The icon path is resolved through the application's real path before its image
                // size is read.
                ImageUtils.Size size = ImageUtils.getImageSize(app.getRealPath(icon));
                option.put("width", size.width);
                option.put("height", size.height);
            }
            else {
                option.put("width", 130);
                option.put("height", 180);
            }
            options.add(option);
        }
        
        @Override
        protected void writeData(java.util.Map<Object, Object> map)
        {
            super.writeData(map);
            
            if (options.size() > 0)
            {
                map.put("options", options);
            }
        }
    }

    public XPeCarousel3d(Attributes attrs)
    {
        super(attrs);
    }
    
    @Override
    protected void create(Attributes attrs)
    {
        // Runs from the PeWidget constructor after the widget is registered and its response is
        // chosen, so getId() is already set.
        response.pushNew(getId(), "Carousel3D", attrs);
    }
    
    @Override
    protected void dispatch(Integer selector, Map<Object, Object> data)
    {
        IPeEventListener onClickListener;
        // The selector is a bit mask, so the test matches whenever the CLICK bit is present among
        // others.
        if ((selector & CLICK) != 0 && (onClickListener = getEventListener(CLICK)) != null)
        {
            PeEventObject eventObject = new PeEventObject(this);
            CoreHelper.putAllValuesInEvent(eventObject, data);
            onClickListener.handleEvent(eventObject);
        }
    }
}
