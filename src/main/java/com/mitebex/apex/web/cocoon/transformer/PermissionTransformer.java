package com.mitebex.apex.web.cocoon.transformer;

import com.mitebex.apex.access.Permission;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;
import java.util.Stack;

import org.apache.avalon.framework.parameters.Parameters;
import org.apache.cocoon.ProcessingException;
import org.apache.cocoon.environment.ObjectModelHelper;
import org.apache.cocoon.environment.Request;
import org.apache.cocoon.environment.Session;
import org.apache.cocoon.environment.SourceResolver;
import org.apache.cocoon.transformation.AbstractTransformer;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Custom transformer that removes elements that have permission attributes.
 * When a user doesn't have a particular permission, the entire element
 * tree won't be passed through the next transformer in the pipeline.
 *
 * Comments, processing instructions, etc. into the elements aren't passed etc.
 */
public class PermissionTransformer extends AbstractTransformer {
	// The session and the user permissions are captured
	// during setup and cleared again on recycle.
	private Session session;
	private Collection<Permission> userPermissions;
	boolean skipElement;
	private Stack<String> stack = null;
	
	
	/**
	 * @see org.apache.cocoon.sitemap.SitemapModelComponent#setup(org.apache.cocoon.environment.SourceResolver, java.util.Map, java.lang.String, org.apache.avalon.framework.parameters.Parameters)
	 */
	public void setup(SourceResolver resolver, Map objectModel, String src, Parameters par) throws ProcessingException, SAXException, IOException {
		// make absolutely sure that the stack is a new
		// instance.
		this.stack = new Stack<String>();
		this.skipElement = false;
		Request request = ObjectModelHelper.getRequest(objectModel);
		if (request != null) {
			// retrieve the session w/o creating it
			// if one doesn't already exist.
			this.session = request.getSession(false);
			if (session != null) 
				this.userPermissions = (Collection) session.getAttribute("currentPermissions");
		}
	}
	
	/**
	 * Check for a permission attribute.  If it has one and the current user doesn't
	 * have that permission, the entire tree underneath the element will
	 * be discarded.
	 */
	public void startElement(String uri, String loc, String raw, Attributes attr) throws SAXException {
		if (skipElement) {
			stack.push(loc);
			return;
		}
		int permIdx = attr.getIndex("permission");
		if (permIdx < 0) {
			super.contentHandler.startElement(uri, loc, raw, attr);
			return;
		}
		if (checkForPermissions(attr.getValue(permIdx))) 
			super.contentHandler.startElement(uri, loc, raw, stripPermissionAttr(attr, permIdx));
		else 
			skipElement = true;
	}
	
	public void endElement(String uri, String loc, String raw) throws SAXException {
		if (!skipElement) {
			super.contentHandler.endElement(uri, loc, raw);
			return;
		}
		// the stack tracks nested elements inside the skipped one;
		// once the stack is empty, reset skipElement
		if (stack.isEmpty()) 
			skipElement = false;
		else 
			stack.pop();
	}
	
	public void characters(char[] c, int start, int end) throws SAXException {
		if (!skipElement) 
			super.contentHandler.characters(c, start, end);
	}
	
	public void processingInstruction(String target, String data) throws SAXException {
		if (!skipElement) 
			super.contentHandler.processingInstruction(target, data);	
	}
	
	/**
	 * @see org.xml.sax.ext.LexicalHandler#startEntity(java.lang.String)
	 */
	public void startEntity(String name) throws SAXException {
		if (!skipElement) 
			super.lexicalHandler.startEntity(name);	
	}
	
	/**
	 * @see org.xml.sax.ext.LexicalHandler#endEntity(java.lang.String)
	 */
	public void endEntity(String name) throws SAXException {
		if (!skipElement) 
			super.lexicalHandler.endEntity(name);
		
	}
	
	/**
	 * @see org.xml.sax.ext.LexicalHandler#startCDATA()
	 */
	public void startCDATA() throws SAXException {
		if (!skipElement) 
			super.lexicalHandler.startCDATA();
	}
	
	/**
	 * @see org.xml.sax.ext.LexicalHandler#endCDATA()
	 */
	public void endCDATA() throws SAXException {
		if (!skipElement) 
			super.lexicalHandler.endCDATA();
	}
	
	/**
	 * @see org.xml.sax.ext.LexicalHandler#comment(char[], int, int)
	 */
	public void comment(char[] ch, int start, int end) throws SAXException {
		if (!skipElement) 
			super.lexicalHandler.comment(ch, start, end);
	}
	
	public void recycle() {
		super.recycle();
		this.session = null;
		this.userPermissions = null;
		this.skipElement = false;
		this.stack = null;
	}
	
	/**
	 * Strips out the permission attribute from the attributes.
	 * @param attr The attributes
	 * @param index The index of the "permission" attribute that needs removing
	 * @return An attributes object without the permission attribute
	 */
	private Attributes stripPermissionAttr(Attributes attr, int index) {
		AttributesImpl newAttrs = new AttributesImpl();
		for (int i = 0; i < attr.getLength(); i++) {
			if (i != index) {
				newAttrs.addAttribute(attr.getURI(i), attr.getLocalName(i), attr.getQName(i), attr.getType(i),
					attr.getValue(i));
			}
		}
		return newAttrs;
	}
	
	/**
	 * Checks to see if the current user has the current permission
	 * @param name The name of the permission to check
	 * @return True if the user has the permission, false otherwise
	 */
	private boolean checkForPermissions(String name) {
		// uses the permissions captured during setup
		boolean match = false;
		if (userPermissions != null) {
			for (Permission permission : userPermissions) {
				if (permission.getName().equals(name)) {
					match = true;
					break;
				}
			}
		}
		return match;
	}
}
