// Stand-in for VistaLink, which no registry serves: only what this project calls.
package gov.va.med.vistalink.rpc;

public class RpcRequest
{
	private String rpcContext;
	private boolean xmlResponse;

	public String getRpcContext()
	{
		return rpcContext;
	}

	public void setRpcContext(String rpcContext)
	{
		this.rpcContext = rpcContext;
	}

	public boolean isXmlResponse()
	{
		return xmlResponse;
	}

	public void setXmlResponse(boolean xmlResponse)
	{
		this.xmlResponse = xmlResponse;
	}
}
