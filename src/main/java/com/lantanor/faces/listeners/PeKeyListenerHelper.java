package com.lantanor.faces.listeners;

import com.lantanor.core.IPeEventListener;
import com.lantanor.faces.core.IPeKeyEventListener;

public class PeKeyListenerHelper 
{
  /**
   * Validates that the listener is a key listener with keys and returns its keys.
   * 
   * @param listener IPeEventListener
   * @return the keys of the listener, or null if the listener is null
   */
  public static int[] validateKeyPressedListener(IPeEventListener listener)
  {
    // A null listener is allowed and yields null. Any other listener type throws. Keys are checked
    // again because the no-arg delegate constructor leaves them null.
    if(listener instanceof IPeKeyEventListener)
    {
      IPeKeyEventListener keyListener = (IPeKeyEventListener)listener ;
      if(keyListener.getKeys() == null )
      {
        throw new RuntimeException("The keys can not be null.") ;  
      }
      if(keyListener.getKeys().length == 0 )
      {
        throw new RuntimeException("The keys can not be empty.") ;  
      }
      return keyListener.getKeys() ;
    }
    else if (listener != null)
    {
      throw new RuntimeException("Listener is not instance of IKeyEventListener or extends PeKeyEventListener.") ;  
    }
    return null ;
  }
  
}
