package com.taobao.uikit.utils.svg;

import com.taobao.verify.Verifier;

/**
 * The Class SVGParseException is an exception that indicates an invalid or
 * unparsed script in the document.
 */
public class SVGParseException extends RuntimeException
{
	/** The serial version UID. */
	private static final long	serialVersionUID	= 220173845804111714L;
	
	
	/**
	 * Instantiates a new SVG parse exception.
	 *
	 * @param message the message
	 */
	public SVGParseException(String message)
	{
		// The exception is unchecked, so parsing code can throw it without declaring it. The fixed
		// serialVersionUID keeps the serialized form stable.
		super(message);
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
	}
	
	
	/**
	 * Instantiates a new SVG parse exception.
	 *
	 * @param message the message
	 * @param cause the cause
	 */
	public SVGParseException(String message, Throwable cause)
	{
		super(message, cause);
	}
	
	
	/**
	 * Instantiates a new SVG parse exception.
	 *
	 * @param cause the cause
	 */
	public SVGParseException(Throwable cause)
	{
		super(cause);
	}
}
