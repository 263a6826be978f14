// Stand-in for VistaLink, which no registry serves: only what this project calls.
package gov.va.med.exception;

public class FoundationsException extends Exception
{
	private static final long serialVersionUID = 1L;

	public FoundationsException(String message)
	{
		super(message);
	}
}
