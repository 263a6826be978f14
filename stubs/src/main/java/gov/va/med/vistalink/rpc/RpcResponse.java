// Stand-in for VistaLink, which no registry serves: only what this project calls.
package gov.va.med.vistalink.rpc;

public class RpcResponse
{
}
