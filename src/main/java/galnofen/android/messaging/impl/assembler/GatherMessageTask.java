/*
 * Supplies a Message to a scatter/gather run, either by handing back a ready Message or by running
 * a MessageAssembler and turning its callback into the task's value or exception. Which of message
 * and assembler is set depends on the constructor used, and execute checks message first. Timer,
 * duration and unit are mutable and are read only when execute runs, so they must be set
 * beforehand.
 */
package galnofen.android.messaging.impl.assembler;

import java.util.Timer;
import java.util.concurrent.TimeUnit;

import galnofen.android.impl.app.AppRegulator;
import galnofen.android.impl.util.CompleteListener;
import galnofen.android.impl.util.parallel.GatherTask;
import galnofen.android.messaging.Message;
import galnofen.android.messaging.impl.AddressFactoryRegistry;
import galnofen.android.messaging.impl.MessageHandler;
import galnofen.android.messaging.impl.MessagingData;

public class GatherMessageTask extends GatherTask<Message>
        implements CompleteListener<Message, Exception> {

    private final Message message;
    private final MessageAssembler assembler;
    private long duration;
    private TimeUnit unit;
    private Timer timer;

    GatherMessageTask(Message message) {
        this.message = message;
        this.assembler = null;
    }

    GatherMessageTask(MessagingData msgData,
            AddressFactoryRegistry addressFactoryReg, MessageHandler handler,
            AppRegulator appRegulator) {
        this.assembler = new MessageAssembler(msgData,
                addressFactoryReg, handler, appRegulator);
        this.message = null;
    }

    /**
     * Also fills in timer and duration; the unit still has to be set through setUnit.
     */
    GatherMessageTask(MessagingData msgData,
            AddressFactoryRegistry addressFactoryReg, MessageHandler handler,
            AppRegulator appRegulator, Timer timer, long duration) {
        this(msgData, addressFactoryReg, handler, appRegulator);
        this.setTimer(timer);
        this.setDuration(duration);
    }

    @Override
    public void execute() throws Exception {
        if (message != null) {
            this.setValue(message);
        } else {
            // Throws only when the timer is null and the duration is zero at the same time. Either
            // one being set lets assembly go ahead.
            if (this.timer == null && this.duration == 0) {
                throw new IllegalStateException("Timer and duration not set");
            }
            // Duration is in the unit the outer assembler was given.
            this.assembler.assemble(timer, duration, unit, this);
        }
    }

    @Override
    public Class<Message> getGatherTaskClass() {
        return Message.class;
    }

    /**
     * Receives the assembler's outcome. A non-null error always wins, so the value is stored only
     * when error is null.
     */
    @Override
    public void onComplete(Message value, Exception error) {
        if (error == null) {
            this.setValue(value);
        } else {
            this.setException(error);
        }
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setUnit(TimeUnit unit) {
        this.unit = unit;
    }

    public void setTimer(Timer timer) {
        this.timer = timer;
    }

}
