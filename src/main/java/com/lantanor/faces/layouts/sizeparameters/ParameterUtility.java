package com.lantanor.faces.layouts.sizeparameters;

/**
 * Processes the parameters for Matrix Layout and returns a defined parameter size of the expression.
 * The supported expressions are:<br/>
 * [0-9]+ - defines the size in pixels as number. 
 * For example for width:123 means 123px.<br/>
 * [0-9]+px - defines the size in pixels. For example for width:123px means 123px.<br/>
 * [0-9]+\.[0-9]+px - defines the size in pixels as float. For example for width:123.5px means 123.5px.<br/>
 * [0-9]+\.[0-9]+ - defines the size in pixels as float. For example for width:123.5 means 123.5px.<br/>
 * [0-9]+% - defines the size in %. For example for width:123% means 123%.<br/>
 * [0-9]+\.[0-9]+%- defines the size in % as float. For example for width:123.5% means 123.5%.<br/>
 * [0-9]+\*- defines a multiplied share of the rest space. For example for width:2* means 2*.<br/>
 * \* - defines a single share of the rest space, width:* means 1*.<br/>
 */
public class ParameterUtility {
  
	public static final String EXPR_REST_MULTIPLIED = "[0-9]+\\*" ;
	public static final String EXPR_REST = "\\*" ;
	
	public static final String EXPR_PERCENTAGE = "[0-9]+%" ;
	public static final String EXPR_PERCENTAGE_DOT = "[0-9]+\\.[0-9]+%" ;
	
	public static final String EXPR_NUMBER = "[0-9]+" ;
	public static final String EXPR_NUMBER_DOT = "[0-9]+\\.[0-9]+" ;
	
	public static final String EXPR_NUMBER_PX = "[0-9]+px" ;
	public static final String EXPR_NUMBER_DOT_PX = "[0-9]+\\.[0-9]+px" ;
	
	/** 
	* Processes the Matrix width property and returns a ParameterSize object.
	* 
	* @param parameterValue the parameter expression for example <b>2*</b>. <br/> 
	* @return   - a ParameterSize object with calculated parameters
	* @throws - RuntimeException - throws a runtime exception if the parameter is not validated corectly.    
	*/
	public static ParameterSize getTypeParameter(String parameterValue)
	{
		// Trimming matters because matching covers the whole string, so " 12px" would otherwise
		// fail every pattern. A null value throws NullPointerException here.
		parameterValue = parameterValue.trim() ;
		double size = 0 ;
		ParameterSize objectSize = null ;
		
		// Every pattern must match the entire value, so at most one branch applies and the order
		// of checks does not change the result. Signs, exponents, ".5" and "5." match no pattern
		// and are rejected.
		if(validateParameter(EXPR_REST_MULTIPLIED , parameterValue))
		{
			 // The digits before '*' give the share count, e.g. "2*" becomes 2.0. "0*" is accepted
			 // as a zero share.
			 size = Double.parseDouble(parameterValue.substring(0, parameterValue.indexOf("*"))) ;
			 objectSize = new RestParameterSize(size) ;
		}
		else if(validateParameter(EXPR_REST , parameterValue))
		{
			// A bare "*" counts as exactly one share.
			size = 1 ;
			objectSize = new RestParameterSize(size) ;
		}
		else if(validateParameter(EXPR_PERCENTAGE , parameterValue))
		{
			// "50%" yields 50.0. Values above 100 are not rejected here.
			size = Double.parseDouble(parameterValue.substring(0, parameterValue.indexOf("%"))) ;
			objectSize = new PercentageParameterSize(size) ;
		}
		else if(validateParameter(EXPR_PERCENTAGE_DOT , parameterValue))
		{
			size = Double.parseDouble(parameterValue.substring(0, parameterValue.indexOf("%"))) ;
			objectSize = new PercentageParameterSize(size) ;
		}
		else if(validateParameter(EXPR_NUMBER , parameterValue))
		{
			// A number without a unit is read as pixels, e.g. "123" gives 123.0px.
			size = Double.parseDouble(parameterValue) ;
			objectSize = new PixelParameterSize(size) ;
		}
		else if(validateParameter(EXPR_NUMBER_DOT , parameterValue))
		{
			size = Double.parseDouble(parameterValue) ;
			objectSize = new PixelParameterSize(size) ;
		}
		else if(validateParameter(EXPR_NUMBER_PX , parameterValue))
		{
			// The text before "px" is parsed, so "123.5px" yields 123.5.
			size = Double.parseDouble(parameterValue.substring(0, parameterValue.indexOf("px"))) ;
			objectSize = new PixelParameterSize(size) ;
		}
		else if(validateParameter(EXPR_NUMBER_DOT_PX , parameterValue))
		{
			size = Double.parseDouble(parameterValue.substring(0, parameterValue.indexOf("px"))) ;
			objectSize = new PixelParameterSize(size) ;
		}
		else
		{
			throw new RuntimeException("The parameter \"" + parameterValue + "\" is not valid for matrix layout.") ;
		}
		return objectSize;
	}

	private static  boolean validateParameter(String pattern, String parameterValue)
	{
	   return parameterValue.matches(pattern) ;
	}

}
