// Stand-in for VistaLink, which no registry serves: only what this project calls.
package gov.va.med.vistalink.adapter.cci;

import javax.resource.cci.ConnectionSpec;

public abstract class VistaLinkConnectionSpec implements ConnectionSpec
{
	private final String division;

	protected VistaLinkConnectionSpec(String division)
	{
		this.division = division;
	}

	public String getDivision()
	{
		return division;
	}
}
