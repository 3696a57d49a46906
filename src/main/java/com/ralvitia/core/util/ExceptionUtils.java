/*
 * Digs through exception chains to pick messages: getRealThrowable follows original throwables or
 * causes to the innermost one, and the message helpers build on it. getUserVisibleMessage and
 * findMessageException both look for a MessageException, descending into each cause of a
 * MultipleException and otherwise testing only the innermost throwable; anything else is shown to
 * users as the localized RS_ERROR text.
 */
package com.ralvitia.core.util;

import com.ralvitia.core.exception.MessageException;
import com.ralvitia.core.exception.MultipleException;
import com.ralvitia.core.exception.Nestable;
import com.ralvitia.core.exception.RalvitiaException;
import com.ralvitia.core.i18n.LanguageCode;
import com.ralvitia.core.i18n.LanguageUtils;

import java.util.List;

public abstract class ExceptionUtils {

	public static String getRealMessage(Throwable t) {
		return getRealThrowable(t).getMessage();
	}

	public static String getFullMessage(Throwable t) {
		if (t instanceof Nestable)
			return ((Nestable) t).getFullMessage();
		StringBuilder sb = new StringBuilder();
		sb.append(t.getClass().getName()).append(": ");
		String message = t.getMessage();
		if (message != null)
			sb.append(message);
		// Only the direct cause is added, fully expanded when it is Nestable and as class name
		// plus message otherwise; deeper causes of a non-Nestable cause are left out.
		Throwable cause = t.getCause();
		if (cause != null) {
			sb.append("\n");
			if (cause instanceof Nestable)
				sb.append("\tThrowable: ").append(((Nestable) cause).getFullMessage());
			else
				sb.append("\tThrowable: ").append(cause.getClass().getName()).append(": ").append(cause.getMessage());
		}
		return sb.toString();
	}

	/**
	 * Follows getOriginalThrowable() for RalvitiaException and getCause() for others down to the end
	 * of the chain, then returns the original throwable of what transException gives for that last
	 * one.
	 */
	public static Throwable getRealThrowable(Throwable t) {
		if (t instanceof RalvitiaException) {
			RalvitiaException te = (RalvitiaException) t;
			Throwable rt = te.getOriginalThrowable();
			// The identity check stops a RalvitiaException that names itself as its original from
			// recursing forever.
			if (rt != null && te != rt)
				return getRealThrowable(rt);
		} else {
			Throwable cause = t.getCause();
			if (cause != null && cause != t)
				return getRealThrowable(cause);
		}
		RalvitiaException te = RalvitiaUtils.transException(t, RalvitiaException.class);
		return te.getOriginalThrowable();
	}

	public static Throwable getOutermostThrowable(Throwable t) {
		// Returns the first throwable down the cause chain whose message is not empty; if none has
		// one, the last throwable in the chain is returned.
		if (!RalvitiaUtils.isEmpty(t.getMessage()))
			return t;
		Throwable cause = t.getCause();
		return cause != null ? getOutermostThrowable(cause) : t;
	}

	public static String getOutermostMessage(Throwable t) {
		return getOutermostThrowable(t).getMessage();
	}

	/**
	 * 从指定的Throwable,获取需要显示给用户看的信息
	 * @param t 指定的Throwable
	 * @return 需要显示给用户看的信息
	 */
	public static String getUserVisibleMessage(Throwable t) {
		String message = "";
		if (t != null) {
			// For a MultipleException the first cause holding a MessageException decides; later
			// causes are not looked at.
			if (t instanceof MultipleException) {
				MultipleException me = (MultipleException) t;
				List<Throwable> causes = me.getCauses();
				if (!RalvitiaUtils.isEmpty(causes)) {
					for (Throwable cause : causes) {
						// message is overwritten on each pass, so when no cause holds a
						// MessageException the last cause's result, already the RS_ERROR text from
						// the recursive call, is what remains.
						message = getUserVisibleMessage(cause);
						if (findMessageException(cause) != null)
							break;
					}
				}
			} else {
				Throwable rt = getRealThrowable(t);
				if (rt instanceof MessageException)
					message = rt.getMessage();
			}
		}
		// Covers a null t, a throwable without a MessageException inside, and a MessageException
		// with an empty message.
		if (RalvitiaUtils.isEmpty(message))
			message = LanguageUtils.getLanguageContent(LanguageCode.RS_ERROR.name(), null);
		return message;
	}

	public static MessageException findMessageException(Throwable t) {
		if (t == null)
			return null;
		MessageException me = null;
		if (t instanceof MessageException) {
			me = (MessageException) t;
		} else if (t instanceof MultipleException) {
			MultipleException multi = (MultipleException) t;
			List<Throwable> causes = multi.getCauses();
			if (!RalvitiaUtils.isEmpty(causes)) {
				for (Throwable cause : causes) {
					me = findMessageException(cause);
					if (me != null)
						break;
				}
			}
		} else {
			Throwable rt = getRealThrowable(t);
			if (rt instanceof MessageException)
				me = (MessageException) rt;
		}
		return me;
	}

}
