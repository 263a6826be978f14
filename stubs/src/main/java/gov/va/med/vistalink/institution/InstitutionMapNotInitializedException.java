// Stand-in for VistaLink, which no registry serves: only what this project calls.
package gov.va.med.vistalink.institution;

import gov.va.med.exception.FoundationsException;

public class InstitutionMapNotInitializedException extends FoundationsException
{
	private static final long serialVersionUID = 1L;

	public InstitutionMapNotInitializedException(String message)
	{
		super(message);
	}
}
