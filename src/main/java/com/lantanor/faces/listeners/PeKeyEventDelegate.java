package com.lantanor.faces.listeners;

import com.lantanor.core.PeDelegate;
import com.lantanor.faces.core.IPeKeyEventListener;

public class PeKeyEventDelegate extends PeDelegate implements IPeKeyEventListener
{
  
  protected int[] keys ; 
  
  /**
   * Create a new PeKeyEventDelegate for given handler and keys.
   * 
   * @param handler Object
   * @param methodHandler String
   * @param keys int...
   */
  public PeKeyEventDelegate(Object handler , String methodHandler , int... keys)
  {
    super(handler, methodHandler) ;
    // Null and empty key arrays fail here, so this constructor never leaves getKeys() empty.
    if(keys == null )
    {
      throw new RuntimeException("The keys can not be null.") ;  
    }
    if(keys.length == 0 )
    {
      throw new RuntimeException("The keys can not be empty.") ;  
    }
    this.keys = keys ;
  }
  
  /**
   * Leaves keys null. PeKeyListenerHelper then rejects such a listener.
   */
  public PeKeyEventDelegate(){}
  
  @Override
  public final int[] getKeys()
  {
    return keys ;
  }
  
}
