package acme;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;

/** A user's service: answers echo with the text it was sent. */
public class Echo
{
	public OMElement echo(OMElement request)
	{
		OMFactory factory = OMAbstractFactory.getOMFactory();
		// The reply element takes the request's namespace.
		OMElement response = factory.createOMElement("echoResponse", request.getNamespace());
		response.setText("echo: " + request.getText());
		return response;
	}
}
