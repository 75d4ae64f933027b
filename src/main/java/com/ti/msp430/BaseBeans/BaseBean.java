/*
 * Gives every diagram element a common base: an id, name, layer, canvas position and a list of
 * connections, plus an icon that exists only at design time. Subclasses describe their input and
 * output pins by overriding the name, type, side and scope hooks; getInputDescriptions and
 * getOutputDescriptions turn these into FeatureDescriptors carrying the values Index, Type,
 * IoType, Side, SideIndex and Scope. Connections are checked by both end beans before they are
 * stored, and each change to the list is reported to the registered GUIListener. Output values
 * reach registered TestListeners through notifyOutputChanged.
 */
package com.ti.msp430.BaseBeans;

import com.ti.msp430.DesignCenter.Connection;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.Beans;
import java.beans.FeatureDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;

public class BaseBean implements Serializable, Cloneable {
	private static final long serialVersionUID = 4713282692971272091L;

	protected int id;
	protected String name;
	protected int layer;
	protected int x;
	protected int y;
	/**
	 * Transient, so after deserialization it is null until init recreates it through updateIcon.
	 */
	protected transient JComponent beanIcon;
	protected Vector connections;
	protected transient GUIListener guiListener;
	public EventAdaptor eventAdaptor;

	/**
	 * Largest event time stamp seen so far; see updateTimeStamp.
	 */
	protected transient long timeStamp;

	/**
	 * Replaced with a new array on each add or remove, never changed in place.
	 */
	private TestListener[] testListeners;

	public BaseBean() {
		eventAdaptor = new EventAdaptor(this);
		id = 0;
		name = "";
		guiListener = null;
		// init runs before connections and testListeners are assigned, so an override of init that
		// uses them would see null.
		init();
		connections = new Vector();
		testListeners = new TestListener[0];
	}

	public JComponent getBeanIcon() {
		return beanIcon;
	}

	private void readObject(ObjectInputStream ois) throws IOException,
			ClassNotFoundException {
		ois.defaultReadObject();
		// Rebuilds the transient icon, which defaultReadObject leaves null.
		init();
	}

	private void writeObject(ObjectOutputStream oos) throws IOException {
		oos.defaultWriteObject();
	}

	protected void init() {
		// Sets up the design-time icon; does nothing at run time.
		updateIcon();

	}

	public Object clone() {
		try {
			// The shallow copy shares fields such as connections and testListeners with this bean,
			// so the lines below give the clone its own empty ones; id, name, position and
			// guiListener are kept as they are.
			BaseBean that = (BaseBean) super.clone();
			that.beanIcon = null;
			that.connections = new Vector();
			that.eventAdaptor = new EventAdaptor(that);
			that.testListeners = new TestListener[0];

			that.updateIcon();

			return that;
		} catch (CloneNotSupportedException x) {
			return null;
		}
	}

	public void updateIcon() {
		// Only allocate the icon in design-time mode.

		if (Beans.isDesignTime()) {
			if (beanIcon == null)
				beanIcon = new DrawBean();
			// The path is relative, so getResource resolves it against the package directory of
			// the runtime class.
			URL url = getClass().getResource(getIconName());
			((DrawBean) beanIcon).setImage(url);
		}
	}

	/*
	 * The base class assumes beans are not singleton
	 */
	public boolean IsSingleton() {
		return false;
	}

	/*
	 * The base class assumes beans don't display names
	 */
	public boolean displayBeanName() {
		return false;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getX() {
		return x;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getY() {
		return y;
	}

	public void setLayer(int layer) {
		this.layer = layer;
	}

	public int getLayer() {
		return layer;
	}

	public void setGUIListener(GUIListener guiListener) {
		this.guiListener = guiListener;
	}

	/**
	 * Escapes text for the HTML tooltip, and each newline starts a new paragraph; for example
	 * "a<b\nc" becomes "a&lt;b</p><p>c". A null argument gives null.
	 */
	protected String filterTags(String str) {
		if (str == null) {
			return null;
		}

		StringBuilder tmpStr = new StringBuilder();

		char[] tmpArr = str.toCharArray();

		for (int i = 0; i < tmpArr.length; i++) {
			switch (tmpArr[i]) {
			case '<':
				tmpStr.append("&lt;");
				break;
			case '>':
				tmpStr.append("&gt;");
				break;
			case '&':
				tmpStr.append("&amp;");
				break;
			case '"':
				tmpStr.append("&quot;");
				break;
			case '\n':
				tmpStr.append("</p><p>");
				break;
			default:
				tmpStr.append(tmpArr[i]);
			}
		} // end for

		return tmpStr.toString();
	}

	/**
	 * Builds an HTML tooltip with the bean's display name from its BeanInfo, followed by its name,
	 * or a gray "<undefined>" when the name is null or empty.
	 */
	public String getToolTipText() {
		StringBuilder buf = new StringBuilder("<html>"
				+ "<font face=\"ariel\" size=\"-1\">");
		try {
			BeanInfo info = Introspector.getBeanInfo(this.getClass());
			BeanDescriptor bd = info.getBeanDescriptor();
			buf.append("<p><strong>");
			buf.append(filterTags(bd.getDisplayName()));
			buf.append("</strong></p>");
		} catch (IntrospectionException ex) {
			// If this fails, we don't get the type of CDC bean, but other than
			// that, things work. Non-fatal...
		}
		buf.append("<p>Name: ");
		if (name == null || name.equals("")) {
			buf.append("<font color=gray>&lt;undefined&gt;</font></p>");
		} else {
			buf.append(filterTags(name));
			buf.append("</p>");
		}
		return buf.toString();
	}

	/**
	 * The type array must have at least as many elements as the names array. If the sides array is
	 * non-null, the side-index array must also be non-null and just as long. For example, names
	 * {"a","b"} with no sides give Side "left" with SideIndex 0 and 1.
	 */
	public FeatureDescriptor[] getInputDescriptions() {

		String inputs[] = getInputNames();
		int inputTypes[] = getInputTypes();
		String inputSides[] = getInputSides();
		int inputSidesIndex[] = getInputSideIndexes();
		String inputScopes[] = getInputScopes();

		FeatureDescriptor features[] = new FeatureDescriptor[inputs.length];

		for (int i = 0; i < inputs.length; i++) {
			features[i] = new FeatureDescriptor();
			features[i].setName(inputs[i]);
			features[i].setValue("Index", i);
			features[i].setValue("Type", inputTypes[i]);
			// IoType is 0 for inputs and 1 for outputs; this is what tells the two kinds of
			// descriptor apart.
			features[i].setValue("IoType", 0);
			if (inputSides == null) {
				// default to left side for inputs, and put them on those sides
				// in order...
				features[i].setValue("Side", "left");
				features[i].setValue("SideIndex", i);
			} else {
				features[i].setValue("Side", inputSides[i]);
				features[i]
						.setValue("SideIndex", inputSidesIndex[i]);
			}
			if (inputScopes != null) {
				features[i].setValue("Scope", inputScopes[i]);
			}
		}

		return features;
	}

	/**
	 * Mirrors getInputDescriptions, but unplaced outputs default to the right side.
	 */
	public FeatureDescriptor[] getOutputDescriptions() {
		String outputs[] = getOutputNames();
		int outputTypes[] = getOutputTypes();
		String outputScopes[] = getOutputScopes();
		String outputSides[] = getOutputSides();
		int outputSidesIndex[] = getOutputSideIndexes();

		FeatureDescriptor features[] = new FeatureDescriptor[outputs.length];

		for (int i = 0; i < outputs.length; i++) {
			features[i] = new FeatureDescriptor();
			features[i].setName(outputs[i]);
			features[i].setValue("Index", i);
			features[i].setValue("Type", outputTypes[i]);
			features[i].setValue("IoType", 1);
			if (outputSides == null) {
				// default to right side for outputs, and put them on those
				// sides in order...
				features[i].setValue("Side", "right");
				features[i].setValue("SideIndex", i);
			} else {
				features[i].setValue("Side", outputSides[i]);
				features[i].setValue("SideIndex",
						outputSidesIndex[i]);
			}
			if (outputScopes != null) {
				features[i].setValue("Scope", outputScopes[i]);
			}
		}
		return features;
	}

	protected String[] getInputNames() {
		return new String[0];
	}

	protected int[] getInputTypes() {
		return new int[0];
	}

	protected String[] getInputSides() {
		return null; // default means creator didn't specify, so all on left in
						// order...
	}

	protected int[] getInputSideIndexes() {
		return null; // default means creator didn't specify, so all in order by
						// index...
	}

	protected String[] getOutputSides() {
		return null; // default means creator didn't specify, so all on right in
						// order...
	}

	protected int[] getOutputSideIndexes() {
		return null; // default means creator didn't specify, so all in order by
						// index...
	}

	protected String[] getInputScopes() {
		return null;
	}

	public boolean setInputType(int index, int type) {
		return false;
	}

	public void updateInputChangeable(int index, boolean changeable) {
		// no-op base class implementation...
	}

	protected String[] getOutputNames() {
		return new String[0];
	}

	protected int[] getOutputTypes() {
		return new int[0];
	}

	protected String[] getOutputScopes() {
		return null;
	}

	public boolean setOutputType(int index, int type) {
		return false;
	}

	public void updateOutputChangeable(int index, boolean changeable) {
		// no-op base class implementation...
	}

	/**
	 * For example, the class name "Foo" gives "images/Foo.png".
	 */
	protected String getIconName(String className) {
		return "images/" + className + ".png";
	}

	protected String getIconName() {
		String cn = getClass().getName();
		// Drops the package prefix; lastIndexOf returns -1 for a class with no package, so the
		// full name is kept.
		cn = cn.substring(cn.lastIndexOf('.') + 1);
		return getIconName(cn);
	}

	public void addNotify() {
	}

	public void removeNotify() {
	}

	public synchronized void addTestListener(TestListener l) {
		// Copy-on-write: a new array one element longer is built and swapped in, so a listener may
		// be added more than once.
		TestListener a[] = new TestListener[testListeners.length + 1];
		for (int i = 0; i < testListeners.length; i++) {
			a[i] = testListeners[i];
		}
		a[a.length - 1] = l;
		testListeners = a;
	}

	/**
	 * Removes only the first identical entry, and does nothing if the listener is not present.
	 */
	public synchronized void removeTestListener(TestListener l) {
		for (int i = 0; i < testListeners.length; i++) {
			if (testListeners[i] == l) {
				TestListener a[] = new TestListener[testListeners.length - 1];
				for (int j = 0; j < i; j++) {
					a[j] = testListeners[j];
				}
				for (int j = i + 1; j < testListeners.length; j++) {
					a[j - 1] = testListeners[j];
				}
				testListeners = a;
				break;
			}
		}
	}

	public Vector getConnections() {
		return connections;
	}

	public boolean validateTargetConnection(Object obj) {
		return true;
	}

	public boolean validateSourceConnection(Object obj) {
		return true;
	}

	/**
	 * On rejection, the new Connection's deleteConnection is called and false is returned.
	 */
	public boolean addConnection(String srcEP, BaseBean targetBean,
			String targetEP) {
		Connection conn = new Connection(this, srcEP, targetBean, targetEP);

		if (!addConnection(conn)) {
			conn.deleteConnection();
			return false;
		}
		return true;
	}

	public boolean addConnection(Object obj) {
		// Throws ClassCastException if the argument is not a Connection.
		Connection conn = (Connection) obj;

		// Both end beans must accept the connection; the base implementations always do.
		if (conn.getSourceBean().validateSourceConnection(obj)
				&& conn.getTargetBean().validateTargetConnection(obj)) {
			connections.addElement(obj);
			// The two flags are combined with a bitwise OR into one event.
			guiEventNotify(GUIEvent.IO_CHANGED | GUIEvent.SIZE_CHANGED);

			return true;
		}
		return false;
	}

	public void deleteConnections() {
		// Takes a snapshot, so the loop does not depend on connections staying the same while each
		// one is deleted.
		Object[] array = connections.toArray();

		for (int i = 0; i < array.length; i++) {
			Connection conn = (Connection) array[i];
			conn.deleteConnection();
		}

		guiEventNotify(GUIEvent.IO_CHANGED | GUIEvent.SIZE_CHANGED);
	}

	public void deleteConnections(BaseBean targetBean) {
		Object[] array = connections.toArray();

		for (int i = 0; i < array.length; i++) {
			Connection conn = (Connection) array[i];
			if (targetBean == conn.getTargetBean()) {
				conn.deleteConnection();
			}
		}

		guiEventNotify(GUIEvent.IO_CHANGED | GUIEvent.SIZE_CHANGED);
	}

	/**
	 * Matches on the target bean by identity and on the target endpoint name. Only the last match
	 * is deleted, and no event is fired here.
	 */
	public void deleteConnection(String srcEP, BaseBean targetBean,
			String targetEP) {
		Iterator i = connections.iterator();
		Connection result = null;

		while (i.hasNext()) {
			Connection c = (Connection) i.next();
			if (targetBean == c.getTargetBean()
					&& targetEP.equals(c.getTargetEP().getName())) {
				result = c;
			}
		}
		if (result != null) {
			result.deleteConnection();
		}
	}

	public void deleteConnection(Object obj) {
		connections.removeElement(obj);

		guiEventNotify(GUIEvent.IO_CHANGED | GUIEvent.SIZE_CHANGED);
	}

	/**
	 * Does nothing when no GUIListener is set.
	 */
	protected void guiEventNotify(int type) {
		GUIEvent guiEvent;

		if (guiListener != null) {
			guiEvent = new GUIEvent(this, type);
			guiListener.guiUpdate(guiEvent);
		}
	}

	public void inputChanged(int inputIndex, TestEvent event) {
		// base class does nothing in this method by default, derived classes
		// will be overriding...
	}

	public void updateTimeStamp(TestEvent event) {
		long tst = event.getTimeStamp();
		// Keeps the maximum, so an older event never moves the time stamp back.
		if (tst > timeStamp) {
			timeStamp = tst;
		}
	}

	protected void notifyOutputChanged(TestEvent event) {
		if (BaseBean.debug) {
			StringBuffer d = new StringBuffer("notifyOutputChanged for ");
			d.append(this);
			d.append(" bean, name=");
			d.append(getName());
			d.append(", value=");
			if (event == null) {
				d.append("null");
			} else {
				d.append(event.getValue());
			}
			System.out.println(d.toString());
		}

		// The debug trace above still runs for a null event; listeners are never called with null.
		if (event == null) {
			return; // nothing to fire for a null event
		}

		for (int i = 0; i < testListeners.length; i++) {
			testListeners[i].valueChanged(event);
		}
	}

	private static boolean debug = false;
}
