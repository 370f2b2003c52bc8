/*
 * Holds a start and end position together with an italic flag.
 */
package edu.alvafen.digitalmembercard;

public class Range
{
	public int start = 0;
	public int end = 0;
	public boolean isItalic = false;
	
	public Range(int iStart, int iEnd, boolean iIsItalic)
	{
		start = iStart;
		end = iEnd;
		isItalic = iIsItalic;
	}
}
