// Stand-in for VistaLink, which no registry serves: only what this project calls.
package gov.va.med.vistalink.institution;

import gov.va.med.exception.FoundationsException;

public class InstitutionMappingNotFoundException extends FoundationsException
{
	private static final long serialVersionUID = 1L;

	public InstitutionMappingNotFoundException(String message)
	{
		super(message);
	}
}
