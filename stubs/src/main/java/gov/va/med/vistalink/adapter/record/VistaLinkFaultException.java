// Stand-in for VistaLink, which no registry serves: only what this project calls.
package gov.va.med.vistalink.adapter.record;

import gov.va.med.exception.FoundationsException;

public class VistaLinkFaultException extends FoundationsException
{
	private static final long serialVersionUID = 1L;

	public VistaLinkFaultException(String message)
	{
		super(message);
	}
}
