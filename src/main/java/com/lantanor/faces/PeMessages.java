/*
 * Shows alert, prompt and confirm dialogs on the client through one stored MessageDialog. Every
 * public overload funnels into the private showDialog, which fills MessageDialog.Attributes. The
 * first call creates the dialog and keeps it in the application's dialog field, and later calls
 * reuse it by sending "open" with the new attributes. When the user answers, dispatch maps the
 * client's numeric button id to an Action and passes it, with any entered text, to the CLICK
 * listener.
 */
package com.lantanor.faces;

import com.lantanor.core.CoreHelper;
import com.lantanor.core.IPeEventListener;
import com.lantanor.core.PeEventObject;
import com.lantanor.util.NumberUtils;

import java.util.Map;

public class PeMessages {
	// helper types ------------------------------------------------------------
	
	public static enum Action {
		YES,
		OK,
		NO,
		CANCEL,
	}

	/**
	 * Each constant carries the button-set id sent to the client, which toString returns; each
	 * WAIT_ constant shares its plain twin's id and differs only in the wait flag.
	 */
	public static enum Buttons {
		DEFAULT("DEFAULT"), 
		OK("OK"), 
		OK_CANCEL("OKCANCEL"), 
		YES_NO("YESNO"), 
		YES_NO_CANCEL("YESNOCANCEL"), 
		WAIT_DEFAULT("DEFAULT", true), 
		WAIT_OK("OK", true), 
		WAIT_OK_CANCEL("OKCANCEL", true), 
		WAIT_YES_NO("YESNO", true), 
		WAIT_YES_NO_CANCEL("YESNOCANCEL", true)
		;

		private String id;

		/**
		 * Stays false when the one-argument constructor is used, so only the WAIT_ constants
		 * report true.
		 */
		private boolean wait;

		Buttons (String id) {
			this.id = id;
		}

		Buttons (String id, boolean wait) {
			this.id = id;
			this.wait = wait;
		}

		public boolean isWait () {
			return wait;
		}

		@Override
		public String toString () {
			return id;
		}
	};

	public static enum Icon {
		DEFAULT, 
		PLAIN, 
		INFO, 
		WARNING, 
		QUESTION, 
		ERROR
	};
	
	static class MessageDialog extends PeWidget<MessageDialog.Attributes> {

		public static class Attributes extends PeWidget.Attributes {

			private String title;
			private String message;
			private String type;
			private Icon icon;
			private Buttons buttons;


			public void setTitle(String title) {
				this.title = title;
			}

			public void setMessage(String message) {
				this.message = message;
			}

			public void setType(String type) {
				this.type = type;
			}

			public void setIcon(Icon icon) {
				this.icon = icon;
			}

			public void setButtons(Buttons buttons) {
				this.buttons = buttons;
			}

			/**
			 * Empty override: nothing sent back from the client is read into these attributes.
			 */
			@Override
			public void readData (Map<String, Object> data) {
			}

			@Override
			protected void writeData (Map<Object, Object> data) {
				super.writeData(data);

				if (title != null) {
					data.put("title", title);
				}

				if (message != null) {
					data.put("message", message);
				}

				if (type != null) {
					data.put("type", type);
				}

				// The DEFAULT icon is left out of the data; other icons go as their enum name,
				// e.g. "WARNING".
				if (icon != Icon.DEFAULT) {
					data.put("icon", icon.toString());
				}

				// Buttons.DEFAULT writes nothing, while WAIT_DEFAULT writes "DEFAULT" plus wait
				// true; WAIT_OK_CANCEL gives buttons "OKCANCEL" and wait true.
				if (buttons != Buttons.DEFAULT) {
					data.put("buttons", buttons.toString());

					if (buttons.isWait()) {
						data.put("wait", true);
					}
				}
			}
		}

		private static final int CLICK = 1;

		/**
		 * Listeners are attached before the widget is registered with the application and its
		 * "MessageDialog" creation message is pushed.
		 */
		protected MessageDialog (PeFacesApplication app, Attributes attributes) {
			super(app, -2L);

			CoreHelper.changeListeners(this, attributes.listeners());

			app.registerWidget(this, getId());
			response.pushNew(getId(), "MessageDialog", attributes);
		}

		@Override
		protected void synchronizeData (Map<PeComponent, Integer> deferredEvents, Map<Object, Object> data) {
			super.synchronizeData(deferredEvents, data);
		}
		
		@Override
		protected void dispatch(Integer selector, Map<Object, Object> data) {
			// This is a bit test, so any selector with the lowest bit set, such as 1 or 3, reaches
			// the CLICK listener.
			if ((selector.intValue() & CLICK) != 0) {
				IPeEventListener listener = getEventListener(CLICK);
				
				if (listener != null) {
					PeEventObject eventObject = new PeEventObject(this);

					// The listener is still called when data is null, and the event then has no
					// "clicked" or "text" entries.
					if (data != null) {
						// react differently based on the button that was clicked
						Object value = data.get("clicked");

						if (value instanceof Number) {
							// button ids sent by the client: 0 = yes, 1 = ok, 2 = no, 3 = cancel
							int buttonId = NumberUtils.castToInteger(value, 3);

							// An id outside 0 to 3 leaves "clicked" unset in the event.
							switch (buttonId) {
							case 0:
								eventObject.setObject("clicked", Action.YES);
								break;

							case 1:
								eventObject.setObject("clicked", Action.OK);
								break;

							case 2:
								eventObject.setObject("clicked", Action.NO);
								break;

							case 3:
								eventObject.setObject("clicked", Action.CANCEL);
								break;
							}
						}

						value = data.get("text");

						if (value instanceof String) {
							eventObject.setString("text", (String) value);
						}
					}
					listener.handleEvent(eventObject);
				}
			}
		}
		
		@Override
		public String getEventName (Integer selector) {
			if (selector.equals(CLICK)) {
				return "click";
			}
			return super.getEventName(selector);
		}

		/**
		 * Pushes "open" with the new attributes first, then applies this call's listeners through
		 * CoreHelper.changeListeners.
		 */
		public void open (MessageDialog.Attributes attributes) {
			response.push(getId(), "open", attributes);
			CoreHelper.changeListeners(this, attributes.listeners());
		}
	}

	/**
	 * Event keys filled by MessageDialog.dispatch: the Action goes under "clicked" and the entered
	 * text under "text".
	 */
	public static final String PARAM_CLICKED = "clicked";
	public static final String PARAM_VALUE = "text";

	private static void showDialog (String title, String text, String type, Icon icon, Buttons buttonType, IPeEventListener listener) {
		MessageDialog.Attributes attributes = new MessageDialog.Attributes();

		attributes.setType(type);
		attributes.setIcon(icon);
		attributes.setButtons(buttonType);
		attributes.setTitle(title);
		attributes.setMessage(text);

		// Without a listener, no CLICK listener is set on the attributes.
		if (listener != null) {
			attributes.setEventListener(MessageDialog.CLICK, listener);
		}
		
		PeFacesApplication app = PeFacesApplication.getInstance();
		MessageDialog dialog = app.dialog;
		
		// The first dialog creates and registers the widget; later dialogs reuse the stored widget
		// instead of creating another.
		if (dialog == null) {
			app.dialog = new MessageDialog(app, attributes);
		} else {
			dialog.open(attributes);
		}
	}
	
	public static void showDialog (String title, String text, Icon icon) {
		showDialog(title, text, "alert", icon, Buttons.DEFAULT, null);
	}

	public static void showDialog (String title, String text, Icon icon, boolean wait) {
		showDialog(title, text, "alert", icon, wait ? Buttons.WAIT_DEFAULT : Buttons.DEFAULT, null);
	}
	
	public static void showDialog (String title, String text, Icon icon, IPeEventListener listener) {
		showDialog(title, text, "alert", icon, Buttons.DEFAULT, listener);
	}

	public static void showDialog (String title, String text, Icon icon, IPeEventListener listener, boolean wait) {
		showDialog(title, text, "alert", icon, wait ? Buttons.WAIT_DEFAULT : Buttons.DEFAULT, listener);
	}

	/**
	 * When no icon is given, plain alerts use Icon.PLAIN.
	 */
	public static void showDialog (String title, String text) {
		showDialog(title, text, "alert", Icon.PLAIN, Buttons.DEFAULT, null);
	}
	
	public static void showDialog (String title, String text, boolean wait) {
		showDialog(title, text, "alert", Icon.PLAIN, wait ? Buttons.WAIT_DEFAULT : Buttons.DEFAULT, null);
	}

	public static void showDialog (String title, String text, IPeEventListener listener) {
		showDialog(title, text, "alert", Icon.PLAIN, Buttons.DEFAULT, listener);
	}

	public static void showDialog (String title, String text, IPeEventListener listener, boolean wait) {
		showDialog(title, text, "alert", Icon.PLAIN, wait ? Buttons.WAIT_DEFAULT : Buttons.DEFAULT, listener);
	}

	/**
	 * Prompts default to OK and Cancel buttons and to the DEFAULT icon, which writeData leaves
	 * out.
	 */
	public static void inputDialog (String title, String text, IPeEventListener listener) {
		showDialog(title, text, "prompt", Icon.DEFAULT, Buttons.OK_CANCEL, listener);
	}

	public static void inputDialog (String title, String text, IPeEventListener listener, boolean wait) {
		showDialog(title, text, "prompt", Icon.DEFAULT, wait ? Buttons.WAIT_OK_CANCEL : Buttons.OK_CANCEL, listener);
	}
	
	public static void inputDialog (String title, String text, Buttons buttonType, IPeEventListener listener) {
		showDialog(title, text, "prompt", Icon.DEFAULT, buttonType, listener);
	}
	
	/**
	 * Confirm dialogs take the same path with type "confirm"; the forms without a Buttons argument
	 * default to OK_CANCEL.
	 */
	public static void confirmDialog (String title, String text, Buttons buttonType, IPeEventListener listener) {
		showDialog(title, text, "confirm", Icon.DEFAULT, buttonType, listener);
	}
	
	public static void confirmDialog (String title, String text, IPeEventListener listener) {
		showDialog(title, text, "confirm", Icon.DEFAULT, Buttons.OK_CANCEL, listener);
	}

	public static void confirmDialog (String title, String text, IPeEventListener listener, boolean wait) {
		showDialog(title, text, "confirm", Icon.DEFAULT, wait ? Buttons.WAIT_OK_CANCEL : Buttons.OK_CANCEL, listener);
	}
}
