// Stand-in for VistaLink, which no registry serves: only what this project calls.
package gov.va.med.vistalink.adapter.cci;

public class VistaLinkAppProxyConnectionSpec extends VistaLinkConnectionSpec
{
	private final String appProxyName;

	public VistaLinkAppProxyConnectionSpec(String division, String appProxyName)
	{
		super(division);
		this.appProxyName = appProxyName;
	}

	@Override
	public String toString()
	{
		return "application proxy " + appProxyName;
	}
}
