/*
 * Server-side image widget that sends its attributes to the client and routes client events back
 * to listeners. Attributes holds the image path, hint, state bitmask, per-state images, tab index
 * and monitored keys. Its writeData turns them into the outgoing map, merging per-state images
 * into one bundled file under the cache path and reporting the file's natural size. The widget
 * setters don't push each change on its own: they fill one shared CommitAction that is queued as a
 * postponed action. When that action runs it applies the batched attributes in one setAttributes
 * call and then drops itself, while dispatch tests the incoming selector bitmask and calls each
 * matching listener.
 */
package com.lantanor.faces;

import com.lantanor.com.google.gwt.core.ext.DefaultGeneratorContext;
import com.lantanor.com.google.gwt.user.rebind.ui.ImageBundleBuilder;
import com.lantanor.core.IPeEventListener;
import com.lantanor.core.PeEventObject;
import com.lantanor.faces.core.protocol.actions.PostponeAction;
import com.lantanor.faces.listeners.PeKeyListenerHelper;
import com.lantanor.util.ImageUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Widget de imagem. Aceita cliques e foco (teclado).
 *
 */
public class PeImage extends PeWidget<PeImage.Attributes> {

	/**
	 * Selectors are single bits, so one incoming selector can carry several events; 5 (CLICK |
	 * FOCUS) runs both the click and the focus listener in dispatch.
	 */
	public static final Integer CLICK = 1;
	public static final Integer FOCUS = 4;
	public static final Integer BLUR = 8;
	public static final Integer KEY_PRESSED = 16;

	/**
	 * Flags that callers OR together for addImageState; each flag is also the key of its image in
	 * the images map, and DISABLE is 1 << 18 = 262144.
	 */
	public static class ImageState {

		public static int NORMAL = 32;
		public static int SELECTED = 16;
		public static int PRESSED = 4;
		public static int DISABLE = 1 << 18;
	}

	public static class Attributes extends PeWidget.Attributes {

		/**
		 * After writeData builds a bundle from per-state images, this is replaced by the bundled
		 * file's path under cache/.
		 */
		String image;
		String hint;
		/**
		 * Sent to the client only when an image is set, its natural size is positive and this mask
		 * is nonzero.
		 */
		int states;
		/**
		 * Created on the first addImageState; each key is one ImageState flag, mapped to that
		 * state's image path.
		 */
		private Map<Integer, String> images;
		/**
		 * Keys returned by PeKeyListenerHelper for a KEY_PRESSED listener registered on the
		 * attributes, sent as keyMonitor.
		 */
		int[] keyMonitor;
		/**
		 * Indica a ordem no fluxo de navegação via teclado (TAB). -1 indica que o widget não ganhará foco via TAB.
		 */
		Integer tabIndex;

		/**
		 * Resets only what a batch of setters sets. tabIndex and keyMonitor are left as they
		 * are.
		 */
		void clear() {
			image = null;
			hint = null;
			states = 0;
			if (images != null) {
				images.clear();
			}
		}

		public String getImage() {
			return image;
		}

		/**
		 * A plain image discards any per-state images, so writeData won't overwrite this path with
		 * a bundle.
		 */
		public void setImage(String image) {
			this.image = image;
			if (images != null) {
				images.clear();
			}
		}
		
		/**
		 * Seta um estado da imagem. O estado deve ter sido adicionado previamente via addImageState.
		 * @param states Valores de estados de imagens. Necessário utilizar a classe ImageState.
		 */
		public void setImageState(int states) {
			this.states = states;
		}

		public String getHint() {
			return hint;
		}

		public void setHint(String hint) {
			this.hint = hint;
		}
		
/**
	 	 * Seta a ordem no fluxo de navegação via teclado (TAB). -1 indica que o widget não ganhará foco via TAB.
	 	 */	 	 
		public final void setTabIndex(Integer index) {
			this.tabIndex = index;
		}

		/**
		 * Retorna a ordem no fluxo de navegação via teclado (TAB). -1 indica que o widget não ganhará foco via TAB.
		 */
		public final Integer getTabIndex() {
			// An unset index reads as -1 here, but writeData sends tabIndex only when it was set
			// explicitly.
			return tabIndex == null ? -1 : tabIndex;
		}
		
		private void catchKeyPressedListener(Integer selector, IPeEventListener listener) {
      if (KEY_PRESSED.equals(selector)) {
      	keyMonitor = PeKeyListenerHelper.validateKeyPressedListener(listener);
      }
    }
		
		@Override
	  public void addEventListener(Integer selector, IPeEventListener listener) {
			catchKeyPressedListener(selector, listener);
			super.addEventListener(selector, listener);
		}
		
		/**
		 * Clears the single image and mask so the bundle built in writeData takes their place, and
		 * stores the same path under every flag in the mask; NORMAL | DISABLE (32 | 262144) stores
		 * it under both keys. Bits outside the four flags are ignored, and a mask with none of
		 * them throws.
		 */
		public void addImageState(String image, int states) {
			this.image = null;
			this.states = 0;
			boolean invalidState = true;
			if (images == null) {
				images = new HashMap<>();
			}
			if ((ImageState.NORMAL & states) != 0) {
				images.put(ImageState.NORMAL, image);
				invalidState = false;
			}
			if ((ImageState.SELECTED & states) != 0) {
				images.put(ImageState.SELECTED, image);
				invalidState = false;
			}
			if ((ImageState.PRESSED & states) != 0) {
				images.put(ImageState.PRESSED, image);
				invalidState = false;
			}
			if ((ImageState.DISABLE & states) != 0) {
				images.put(ImageState.DISABLE, image);
				invalidState = false;
			}
			if (invalidState) {
				throw new IllegalArgumentException("Estado de imagem inválido. Utilize a classe ImageState para obter as constantes. Ex: ImageState.NORMAL | ImageState.SELECTED.");
			}
		}
		
		@Override
		public void readData(Map<String, Object> cssValues) {
			super.readData(cssValues);
			// Values of the wrong type are skipped; image goes through setImage and so drops
			// per-state images, while states is stored directly.
			Object v = cssValues.get("image");
			if (v instanceof String) {
				setImage((String) v);
			}
			v = cssValues.get("states");
			if (v instanceof Number) {
				this.states = ((Number)v).intValue();
			}
			v = cssValues.get("hint");
			if (v instanceof String) {
				setHint((String) v);
			}
		}

		@Override
		protected void writeData(Map<Object, Object> data) {
			super.writeData(data);
			// Each present state image is resolved to a real path and fed to the builder in the
			// order NORMAL, SELECTED, PRESSED, DISABLE, and the mask is rebuilt from the images
			// present rather than taken from the states field.
			if (images != null && !images.isEmpty()) {
				int states = 0;
				ImageBundleBuilder builder = new ImageBundleBuilder();
				String imageNormal = images.get(ImageState.NORMAL);
				if (imageNormal != null) {
					states |= ImageState.NORMAL;
					builder.assimilate(PeFacesApplication.getInstance().getRealPath(imageNormal));
				}
				String imageSelected = images.get(ImageState.SELECTED);
				if (imageSelected != null) {
					states |= ImageState.SELECTED;
					builder.assimilate(PeFacesApplication.getInstance().getRealPath(imageSelected));
				}
				String imagePressed = images.get(ImageState.PRESSED);
				if (imagePressed != null) {
					states |= ImageState.PRESSED;
					builder.assimilate(PeFacesApplication.getInstance().getRealPath(imagePressed));
				}
				String imageDisable = images.get(ImageState.DISABLE);
				if (imageDisable != null) {
					states |= ImageState.DISABLE;
					builder.assimilate(PeFacesApplication.getInstance().getRealPath(imageDisable));
				}
				try {
					// The bundle is written under the application's cache path and handed to the
					// client as a path relative to cache/.
					DefaultGeneratorContext context = new DefaultGeneratorContext(PeFacesApplication.getInstance().getCachePath());
					String imageName = builder.writeBundledImage(context);
					this.image = new StringBuilder("cache/").append(imageName).toString();
					this.states = states;
				}
				catch (IOException e) {
					// On an I/O failure the error is rethrown unchecked with its message appended,
					// and image and states keep the values they had before the bundle attempt.
					throw new RuntimeException(new StringBuilder("Erro ao gerar arquivo de imagem. Verifique se o caminho e os nomes das figuras estão corretos.\n").append(e.getMessage()).toString());
				}
			}
			if (image != null) {
				data.put("image", image);
				// The size is read from the resolved file; if either dimension isn't positive, the
				// size and the states are left out but the image path is still sent.
				ImageUtils.Size size = ImageUtils.getImageSize(PeFacesApplication.getInstance().getRealPath(image));
				if (size.width > 0 && size.height > 0) {
					data.put("naturalWidth", size.width);
					data.put("naturalHeight", size.height);
					if (this.states != 0) {
						data.put("states", this.states);
					}
				}
			}
			if (hint != null) {
				data.put("hint", hint);
			}
			if (tabIndex != null) {
				data.put("tabIndex", tabIndex);
			}
			if (keyMonitor != null) {
				data.put("keyMonitor", keyMonitor);
			}
		}
	}
	
	/**
	 * The batch shared by all setters until it executes; null means the next setter starts a new
	 * one.
	 */
	private CommitAction commitAction;

	public PeImage(PeImage.Attributes attrs) {
		super(attrs);
	}

	public PeImage(final String pImage) {
		this(new PeImage.Attributes() {

			{
				setImage(pImage);
			}
		});
	}

	@Override
	protected void create(PeImage.Attributes attrs) {
		this.response.pushNew(this.getId(), "Image", attrs);
		super.create(attrs);
	}
	
	public void setHint(String value) {
		// Every setter reuses the pending action and pushes it with the same key each time, so all
		// calls made before it runs land in the same attributes.
		if (this.commitAction == null) {
			this.commitAction = new CommitAction();
		}
		this.commitAction.attrs.setHint(value);
		this.response.pushAction(this.commitAction);
	}
	
	public void setImage(String image) {
		if (this.commitAction == null) {
			this.commitAction = new CommitAction();
		}
		this.commitAction.attrs.setImage(image);
		this.response.pushAction(this.commitAction);
	}
	
	/**
	 * Seta um estado da imagem. O estado deve ter sido adicionado previamente via addImageState.
	 * @param states Valores de estados de imagens. Necessário utilizar a classe ImageState.
	 */
	public void setImageState(int states) {
		if (this.commitAction == null) {
			this.commitAction = new CommitAction();
		}
		this.commitAction.attrs.setImageState(states);
		this.response.pushAction(this.commitAction);
	}
	
	/**
	 * Adiciona múltiplos estados de uma mesma imagem.
	 * <code><pre>
	 * image.addImageState("cdn:shady/returnbox.png", ImageState.DISABLE | ImageState.NORMAL);
	 * </pre></code>
	 * @param image URL da imagem.
	 * @param states Valores de estados de imagens. Necessário utilizar a classe ImageState.
	 */
	public void addImageState(String image, int states) {
		if (this.commitAction == null) {
			this.commitAction = new CommitAction();
		}
		this.commitAction.attrs.addImageState(image, states);
		this.response.pushAction(this.commitAction);
	}

	@Override
	protected void dispatch(Integer selector, Map<Object, Object> data) {
		// Bits are handled in the order CLICK, KEY_PRESSED, FOCUS, BLUR; a set bit with no
		// registered listener is skipped.
		if ((selector & CLICK) != 0) {
			IPeEventListener listener = this.getEventListener(CLICK);
			if (listener != null) {
				listener.handleEvent(new PeEventObject(this));
			}
		}
		if ((selector & KEY_PRESSED) != 0) {
			IPeEventListener listener = this.getEventListener(KEY_PRESSED);
			if (listener != null) {
				PeEventObject eventObject = new PeEventObject(this);
				// The key code arrives in the client data as a Long and is passed to the listener
				// as an int named key.
				eventObject.setInteger("key", ((Long) data.get("key")).intValue());
				listener.handleEvent(eventObject);
			}
		}
		if ((selector & FOCUS) != 0) {
			IPeEventListener listener = this.getEventListener(FOCUS);
			if (listener != null) {
				listener.handleEvent(new PeEventObject(this));
			}
		}
		if ((selector & BLUR) != 0) {
			IPeEventListener listener = this.getEventListener(BLUR);
			if (listener != null) {
				listener.handleEvent(new PeEventObject(this));
			}
		}
	}
	
	@Override
	public String getEventName(Integer selector) {
		// Maps each selector to the event name the client uses; any other selector falls back to
		// the superclass.
		if (selector.equals(KEY_PRESSED)) {
			return "KeyPressed";
		}
		else if (selector.equals(FOCUS)) {
			return "Focus";
		}
		else if (selector.equals(BLUR)) {
			return "Blur";
		}
		else if (selector.equals(CLICK)) {
			return "click";
		}
		return super.getEventName(selector);
	}
	
	/**
	 * On the widget, the keys for a KEY_PRESSED listener are pushed straight to the client by id
	 * instead of being kept in attributes; nothing is sent when the helper returns null.
	 */
	private void catchKeyPressedListener(Integer selector, IPeEventListener listener) {
		if (KEY_PRESSED.equals(selector)) {
			int[] keys = PeKeyListenerHelper.validateKeyPressedListener(listener);
			if (keys != null) {
				FacesHack.response(this).push(this.getId(), "keyMonitor", keys);
			}
		}
	}

	@Override
	public void addEventListener(Integer selector, IPeEventListener listener, com.lantanor.faces.PeComponent.EventType type) {
		catchKeyPressedListener(selector, listener);
		super.addEventListener(selector, listener, type);
	}
	
	@Override
	public IPeEventListener setEventListener(Integer selector, IPeEventListener listener, com.lantanor.faces.PeComponent.EventType type) {
		catchKeyPressedListener(selector, listener);
		return super.setEventListener(selector, listener, type);
	}
	
/**
 * Aplica o foco no btão.
 */
	public void focus() {
		FacesHack.response(this).push(this.getId(), "focus");
	}
	
	/**
	 * Remove o foco do botão.
	 */
	public void blur() {
		FacesHack.response(this).push(this.getId(), "blur");
	}
	
	/**
	 * Postponed action that gathers attribute changes for this image; its random key stays fixed
	 * for the life of the batch, and getId ties it to the owning widget.
	 */
	private class CommitAction extends PostponeAction {
		
		private static final long serialVersionUID = 1L;
		private PeImage.Attributes attrs = new PeImage.Attributes();
		private String key = UUID.randomUUID().toString();
		
		public CommitAction() {
		}

		@Override
		public Object getKey() {
			return this.key;
		}

		@Override
		public Long getId() {
			return PeImage.this.id;
		}

		@Override
		public void execute() {
			// Empty data means nothing was set, so setAttributes is skipped. Clearing afterwards
			// lets a repeated run of the same action find nothing to apply, and resetting
			// commitAction makes the next setter start a new batch.
			if (!this.attrs.getData().isEmpty()) {
				PeImage.this.setAttributes(this.attrs);
				this.attrs.clear();
			}
			PeImage.this.commitAction = null;
		}
	}
}
