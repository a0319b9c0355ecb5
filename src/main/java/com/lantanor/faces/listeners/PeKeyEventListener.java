/*
 * Abstract base for key listeners: the constructor fixes the key codes and rejects null or empty
 * lists, and the final getKeys returns them unchanged.
 */
package com.lantanor.faces.listeners;

import com.lantanor.faces.core.IPeKeyEventListener;

import java.io.Serializable;

public abstract class PeKeyEventListener implements IPeKeyEventListener , Serializable
{
  private static final long serialVersionUID = 1L;
  
  protected int[] keys ;
  
  public PeKeyEventListener(int... keys)
  {
    if(keys == null )
    {
      throw new RuntimeException("The parameters keys can not be null.") ;  
    }
    
    if(keys.length == 0 )
    {
      throw new RuntimeException("The parameters keys can not be empty.") ;  
    }
    
    // Stores the caller's array itself, so later changes to that array show through getKeys.
    this.keys = keys ;
  }
  
  @Override
  public final int[] getKeys()
  {
    return keys ;
  }

}
