/*
 * Registers the "lwevents" command tree, which inspects and adjusts the regional event system.
 * Most subcommands read state from RegionalEventDirector, RegionalCatalog and EventAuthority and
 * report it as chat lines through say. The contest, duration and weight subcommands replace the
 * stored history profile with EventAuthority.base, change one field, then call m_77762_ on the
 * history. The weight, enable and disable subcommands check event ids against the currently loaded
 * catalog before acting.
 */
package com.alvaren.classesui;

import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid="alvaren_classes_ui")
public final class RegionalCommands {
    /**
     * Always returns 1, so an executes lambda can end with say and still report success.
     */
    static int say(CommandSourceStack s,String text){s.m_288197_(()->Component.m_237113_(text),false);return 1;}
    @SubscribeEvent public static void commands(RegisterCommandsEvent e){
        // The requirement on the root applies to every subcommand attached below it.
        LiteralArgumentBuilder<CommandSourceStack> root=Commands.m_82127_("lwevents").requires(s->s.m_6761_(2));
        // All three authority actions finish by reporting the resulting authority status, so the
        // caller sees the effect of grant or revoke at once.
        root.then(Commands.m_82127_("authority").then(Commands.m_82127_("status").executes(c->say(c.getSource(),EventAuthority.status(c.getSource().m_81377_())))).then(Commands.m_82127_("revoke").executes(c->{EventAuthority.revoke(c.getSource().m_81377_());return say(c.getSource(),EventAuthority.status(c.getSource().m_81377_()));})).then(Commands.m_82127_("grant").then(Commands.m_82129_("player",EntityArgument.m_91466_()).executes(c->{EventAuthority.grant(EntityArgument.m_91474_(c,"player"));return say(c.getSource(),EventAuthority.status(c.getSource().m_81377_()));}))));
        root.then(Commands.m_82127_("stats").executes(c->say(c.getSource(),RegionalEventDirector.stats())));
        root.then(Commands.m_82127_("diagnostics").executes(c->{
            var st=RegionalEventDirector.state(c.getSource().m_81372_());
            // The tick difference is divided by 20 for the seconds shown and floored at zero, so
            // an overdue check shows 0. For example, a difference of 1200 shows ~60.
            say(c.getSource(),"Next selected-region check in ~"+Math.max(0,(st.nextAttempt-st.level.m_46467_())/20)+" active seconds; population scans="+st.budgetScans+"; population pressure paused="+RegionalEventDirector.pressurePaused+"; realtime clock="+RegionalSettings.get().realTimeEventClock);
            // Prints one line per rejection reason, with how many times it occurred.
            st.rejected.forEach((r,n)->say(c.getSource(),n+" x "+r));
            return say(c.getSource(),EventAuthority.status(c.getSource().m_81377_()));
        }));
        // The profile is rebuilt from EventAuthority.base before the edit, so the change is
        // applied on top of the base profile rather than the previously stored one. The argument
        // type limits the chance to 0..1.
        root.then(Commands.m_82127_("contest").then(Commands.m_82129_("chance",DoubleArgumentType.doubleArg(0,1)).executes(c->{RegionalHistory h=RegionalEventDirector.policy(c.getSource().m_81377_());h.profile=EventAuthority.base(c.getSource().m_81377_());h.profile.contestedChance=DoubleArgumentType.getDouble(c,"chance");h.m_77762_();return say(c.getSource(),"Server baseline contest chance updated. "+EventAuthority.status(c.getSource().m_81377_()));})));
        // Same rebuild-then-edit pattern as contest; the argument type limits the duration to
        // 60..1200 seconds.
        root.then(Commands.m_82127_("duration").then(Commands.m_82129_("seconds",IntegerArgumentType.integer(60,1200)).executes(c->{RegionalHistory h=RegionalEventDirector.policy(c.getSource().m_81377_());h.profile=EventAuthority.base(c.getSource().m_81377_());h.profile.durationSeconds=IntegerArgumentType.getInteger(c,"seconds");h.m_77762_();return say(c.getSource(),"Server baseline scenario duration updated. "+EventAuthority.status(c.getSource().m_81377_()));})));
        // ResourceLocationArgument accepts any well-formed id, so the explicit catalog check is
        // what keeps unknown events out of the profile weights. The multiplier is limited to 0..5.
        root.then(Commands.m_82127_("weight").then(Commands.m_82129_("event",ResourceLocationArgument.m_106984_()).suggests((c,b)->SharedSuggestionProvider.m_82970_(RegionalCatalog.get().definitions().keySet(),b)).then(Commands.m_82129_("multiplier",DoubleArgumentType.doubleArg(0,5)).executes(c->{String id=ResourceLocationArgument.m_107011_(c,"event").toString();if(!RegionalCatalog.get().definitions().containsKey(id))return say(c.getSource(),"Unknown event.");RegionalHistory h=RegionalEventDirector.policy(c.getSource().m_81377_());h.profile=EventAuthority.base(c.getSource().m_81377_());h.profile.weights.put(id,DoubleArgumentType.getDouble(c,"multiplier"));h.m_77762_();return say(c.getSource(),"Server baseline weight updated. "+EventAuthority.status(c.getSource().m_81377_()));}))));
        // Lists each region's anchor chunk, chunk count, diameter to one decimal, and whether the
        // director reports it occupied.
        root.then(Commands.m_82127_("regions").executes(c->{RegionalEventDirector.State s=RegionalEventDirector.state(c.getSource().m_81372_());say(c.getSource(),"Regions="+s.regions.size()+" resident chunks="+s.loaded.size()+" rebuilding="+(s.rebuilding!=null));for(LoadedRegionIndex.Region r:s.regions)say(c.getSource(),"Anchor "+new ChunkPos(r.anchor)+" area="+r.chunks.size()+" diameter="+String.format(Locale.ROOT,"%.1f",r.diameter())+" occupied="+RegionalEventDirector.occupied(s,r));return 1;}));
        root.then(Commands.m_82127_("inspect").executes(c->{var s=RegionalEventDirector.state(c.getSource().m_81372_());return say(c.getSource(),s.status+" | events="+s.committed+" ambient="+s.ambientCommitted+" deferred="+s.failed+" quiet="+s.quiet+" | interval="+RegionalEventDirector.intervalMin(c.getSource().m_81377_())+".."+RegionalEventDirector.intervalMax(c.getSource().m_81377_())+" seconds | ambient frequency="+RegionalSettings.get().ambientFrequencyMultiplier);}));
        // Marks each catalog event with [x] unless the effective profile lists it as disabled.
        root.then(Commands.m_82127_("list").executes(c->{EventProfile p=EventAuthority.effective(c.getSource().m_81377_());RegionalCatalog.get().definitions().keySet().forEach(id->say(c.getSource(),(p.disabled.contains(id)?"[ ] ":"[x] ")+id));return 1;}));
        // One lambda serves both subcommands, and the captured flag chooses between enabling and
        // disabling. Events that already exist are not touched.
        for(boolean enable:new boolean[]{true,false})root.then(Commands.m_82127_(enable?"enable":"disable").then(Commands.m_82129_("event",ResourceLocationArgument.m_106984_()).suggests((c,b)->SharedSuggestionProvider.m_82970_(RegionalCatalog.get().definitions().keySet(),b)).executes(c->{String id=ResourceLocationArgument.m_107011_(c,"event").toString();if(!RegionalCatalog.get().definitions().containsKey(id))return say(c.getSource(),"Unknown event: "+id);RegionalEventDirector.setEvent(c.getSource().m_81377_(),id,enable);return say(c.getSource(),"Server baseline: "+id+(enable?" enabled":" disabled")+"; existing encounters are unchanged. "+EventAuthority.status(c.getSource().m_81377_()));})));
        // Equal bounds are allowed; only max < min is refused, before anything changes.
        root.then(Commands.m_82127_("frequency").then(Commands.m_82129_("minSeconds",IntegerArgumentType.integer(30,86400)).then(Commands.m_82129_("maxSeconds",IntegerArgumentType.integer(30,86400)).executes(c->{int min=IntegerArgumentType.getInteger(c,"minSeconds"),max=IntegerArgumentType.getInteger(c,"maxSeconds");if(max<min)return say(c.getSource(),"Maximum must not be smaller than minimum.");RegionalEventDirector.setFrequency(c.getSource().m_81377_(),min,max);return say(c.getSource(),"Server baseline intervals: "+min+".."+max+" seconds. "+EventAuthority.status(c.getSource().m_81377_()));}))));
        for(boolean pause:new boolean[]{true,false})root.then(Commands.m_82127_(pause?"pause":"resume").executes(c->{RegionalEventDirector.setPaused(c.getSource().m_81377_(),pause);return say(c.getSource(),pause?"New events paused. Ambient populations and existing encounters remain.":"Regional events resumed; ambient populations are independent.");}));
        // Reproduces the catalog weights at the caller's position, removes disabled events, and
        // multiplies each remaining weight by its profile multiplier (default 1.0). Example: base
        // 4 with a 0.5 multiplier shows 2. Site, cooldown and budget filters are not applied here.
        root.then(Commands.m_82127_("weights").executes(c->{ServerLevel l=c.getSource().m_81372_();BlockPos p=BlockPos.m_274446_(c.getSource().m_81371_());String ctx=RegionalPlacement.context(l,p);Map<String,Double>w=RegionalCatalog.weights(l.m_46472_().m_135782_().toString(),ctx);EventProfile profile=EventAuthority.effective(l.m_7654_());w.keySet().removeAll(profile.disabled);w.replaceAll((id,v)->v*profile.weights.getOrDefault(id,1.0));double total=w.values().stream().mapToDouble(Double::doubleValue).sum();say(c.getSource(),"Context="+ctx+"; base eligible weights (site, cooldown and budget filters apply at admission):");w.forEach((id,v)->say(c.getSource(),id+" = "+v+" / "+total));return 1;}));
        // The datapack reload is requested whatever the settings result, and catalog problems
        // appear only in the server log because apply catches them.
        root.then(Commands.m_82127_("reload").executes(c->{boolean ok=RegionalSettings.reload();c.getSource().m_81377_().m_129861_(c.getSource().m_81377_().m_129891_().m_10523_());return say(c.getSource(),"Config "+(ok?"reloaded":"rejected; previous retained")+". Datapack reload requested; inspect server log for catalog validation.");}));
        // Refuses while a job or a rebuild is in progress. Finds the region whose chunk set
        // contains the caller's chunk, then makes up to 100 random chunk picks. Each pick targets
        // the block at the chunk's centre, (chunk << 4) + 8, so chunk 3 becomes block 56. The
        // first pick that schedule accepts ends the search. A caller outside every indexed region
        // gets the "still being indexed" reply.
        root.then(Commands.m_82127_("trigger").then(Commands.m_82129_("event",ResourceLocationArgument.m_106984_()).suggests((c,b)->SharedSuggestionProvider.m_82970_(RegionalCatalog.get().definitions().keySet(),b)).executes(c->{var s=RegionalEventDirector.state(c.getSource().m_81372_());var p=c.getSource().m_81375_();if(s.job!=null||s.rebuilding!=null)return say(c.getSource(),"Director is busy; try again.");String id=ResourceLocationArgument.m_107011_(c,"event").toString();for(LoadedRegionIndex.Region r:s.regions)if(r.chunks.contains(p.m_146902_().m_45588_())){ArrayList<Long>keys=new ArrayList<>(r.chunks);for(int i=0;i<100;i++){long key=keys.get(s.level.f_46441_.m_188503_(keys.size()));var site=RegionalPlacement.ground(s.level,(ChunkPos.m_45592_(key)<<4)+8,(ChunkPos.m_45602_(key)<<4)+8,p.m_146904_());if(site!=null&&RegionalEventDirector.schedule(s,r,site,RegionalPlacement.context(s.level,site),id))return say(c.getSource(),"Event accepted; normal placement and budget safeguards remain active.");}return say(c.getSource(),"No safe eligible site or available budget.");}return say(c.getSource(),"Your region is still being indexed.");})));
        // Marks a square of (2r+1)² chunks centred on the caller, for example 25 chunks for radius
        // 2. Radius 0 covers only the caller's own chunk.
        root.then(Commands.m_82127_("protect").then(Commands.m_82129_("chunkRadius",IntegerArgumentType.integer(0,16)).executes(c->{var p=new ChunkPos(BlockPos.m_274446_(c.getSource().m_81371_()));int r=IntegerArgumentType.getInteger(c,"chunkRadius");RegionalHistory h=RegionalHistory.get(c.getSource().m_81372_());for(int x=-r;x<=r;x++)for(int z=-r;z<=r;z++)h.builtChunks.add(ChunkPos.m_45589_(p.f_45578_+x,p.f_45579_+z));h.m_77762_();return say(c.getSource(),"Area protected from regional event placement. Natural spawns are unchanged.");})));
        // Registering the root once attaches every subcommand built above.
        e.getDispatcher().register(root);
    }
}
