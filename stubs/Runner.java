import com.actionsoft.bpms.bpmn.engine.core.delegate.ProcessExecutionContext;
import com.actionsoft.bpms.bpmn.engine.core.delegate.UserContext;
import com.actionsoft.bpms.bpmn.engine.listener.ExecuteListenerInterface;
import com.actionsoft.bpms.bpmn.engine.model.run.delegate.ProcessInstance;
import com.actionsoft.bpms.server.bind.annotation.Mapping;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.Scheduler;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;

/**
 * Stand-in for the AWS platform's part: starts one class of this project as the platform does.
 * Listener: Runner CLASS BINDID UID. Job: Runner CLASS. Controller: Runner CLASS CMD PARAM...
 */
public class Runner {
	public static void main(String[] args) throws Exception {
		Class<?> type = Class.forName(args[0]);
		Object target = type.getDeclaredConstructor().newInstance();
		if (target instanceof ExecuteListenerInterface) {
			ProcessExecutionContext ctx = new ProcessExecutionContext(
					new ProcessInstance(args[1]), new UserContext(args[2]));
			((ExecuteListenerInterface) target).execute(ctx);
		} else if (target instanceof Job) {
			Scheduler scheduler = StdSchedulerFactory.getDefaultScheduler();
			Trigger trigger = TriggerBuilder.newTrigger().startNow().build();
			scheduler.scheduleJob(JobBuilder.newJob(type.asSubclass(Job.class)).build(), trigger);
			scheduler.start();
			while (scheduler.checkExists(trigger.getKey())) {
				Thread.sleep(100);
			}
			scheduler.shutdown(true);
		} else {
			for (Method method : type.getMethods()) {
				Mapping mapping = method.getAnnotation(Mapping.class);
				if (mapping != null && mapping.value().equals(args[1])) {
					System.out.println(method.invoke(target, (Object[]) Arrays.copyOfRange(args, 2, args.length)));
				}
			}
		}
	}
}
