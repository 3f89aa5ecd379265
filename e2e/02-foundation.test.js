const { test, before, after } = require('node:test')
const assert = require('node:assert')
const fs = require('node:fs')
const path = require('node:path')
const Vec3 = require('vec3')
const h = require('./helpers')

// FoundAdmin is op, FoundPlayer has no permission at all.
let admin, player

const said = (bot, since, regex) => bot.messages.slice(since).some((message) => regex.test(message))
const lobby = () => {
  const [, x, y, z] = fs.readFileSync(path.join(h.paths.server, 'plugins/ObveRel/config.yml'), 'utf8')
    .match(/^LOBBY:\n.*\n {2}X: (.+)\n {2}Y: (.+)\n {2}Z: (.+)\n/m)
  return new Vec3(Number(x), Number(y), Number(z))
}
const teleport = async (bot, to) => {
  h.console(`tp ${bot.username} ${to.x} ${to.y} ${to.z}`)
  await h.until(() => bot.entity.position.distanceTo(to) < 0.5, 10000, `${bot.username} at ${to}`)
}
const hasHologram = (bot) => Object.values(bot.entities).some((e) => /Top Wins/.test(h.strip(e.metadata?.[2] ?? '')))

async function op (name) {
  await h.consoleAndWait(`op ${name}`, new RegExp(`Opped ${name}`))
}

before(async () => {
  admin = await h.connect('FoundAdmin')
  player = await h.connect('FoundPlayer')
  await op('FoundAdmin')
})

after(async () => {
  await Promise.all([h.quit(admin), h.quit(player)])
  await h.consoleAndWait('deop FoundAdmin', /De-opped FoundAdmin/)
})

test('/rules lists the rules; /helpop reaches staff, answers the sender and has a cooldown', async () => {
  const since = player.messages.length
  await h.chatAndWait(player, '/rules', /^\[#4\] /)
  assert.ok([1, 2, 3].every((n) => said(player, since, new RegExp(`^\\[#${n}\\] \\S`))), 'rules #1-#3')

  await h.chatAndWait(player, '/helpop', /^Correct usage: \/helpop <message>$/)
  const staff = admin.messages.length
  await h.chatAndWait(player, '/helpop I need a hand', /^Your message has been sent to the staff\.$/)
  await h.waitForMessage(admin, /^\[HelpOp\] FoundPlayer: I need a hand$/, 10000, staff)
  assert.ok(!said(player, since, /\[HelpOp\]/), 'no uhc.helpop.see, no staff line')
  await h.chatAndWait(player, '/helpop again', /^Please wait \S+ before sending another helpop\.$/)
})

test('/whitelist from the console and in game', async () => {
  let guest
  try {
    await h.consoleAndWait('whitelist on', /Whitelist enabled\./)
    await assert.rejects(h.connect('FoundGuest', 15000), /not whitelisted/)
    await h.consoleAndWait('whitelist add FoundGuest', /FoundGuest has been whitelisted\./)
    guest = await h.connect('FoundGuest')
    await h.consoleAndWait('whitelist list', /Whitelisted players \(1\): FoundGuest$/)
    await h.consoleAndWait('whitelist remove FoundGuest', /FoundGuest has been removed from the whitelist\./)
    await h.consoleAndWait('whitelist off', /Whitelist disabled\./)
    await h.consoleAndWait('whitelist nonsense', /Whitelist is currently Disabled\./)

    await h.chatAndWait(admin, '/whitelist on', /^Whitelist enabled\.$/)
    await h.chatAndWait(admin, '/wl all', /^All online players have been whitelisted\.$/)
    const list = await h.chatAndWait(admin, '/whitelist list', /^Whitelisted players/)
    assert.match(list, /\(3\): /)
    assert.deepStrictEqual(list.split(': ')[1].split(', ').sort(), ['FoundAdmin', 'FoundGuest', 'FoundPlayer'])
    await h.chatAndWait(admin, '/whitelist remove FoundGuest', /^FoundGuest has been removed from the whitelist\.$/)
    await h.chatAndWait(admin, '/whitelist add Nobody', /^Nobody has been whitelisted\.$/)
    await h.chatAndWait(admin, '/whitelist clear', /^The whitelist has been cleared\.$/)
    await h.chatAndWait(admin, '/whitelist list', /^Whitelisted players \(0\): $/)
    await h.chatAndWait(admin, '/whitelist off', /^Whitelist disabled\.$/)
    const since = admin.messages.length
    await h.chatAndWait(admin, '/whitelist what', /^Whitelist is currently Disabled\.$/)
    assert.ok(said(admin, since, /WHITELIST HELP/) && said(admin, since, /^\/whitelist add <player> - /))
  } finally {
    await h.quit(guest)
    h.console('whitelist off')
    h.console('whitelist clear')
  }
})

test('/uhc help, reload, lag and setlobby (the next join lands there)', async () => {
  const since = admin.messages.length
  await h.chatAndWait(admin, '/uhc', /^\/uhc setpvp - /)
  assert.ok(said(admin, since, /UHC HELP/) && said(admin, since, /^\/uhc setlobby - set lobby location$/))
  await h.chatAndWait(admin, '/uhc reload', /You have successfully reloaded UHC\.$/)
  await h.chatAndWait(admin, '/uhc lag', /^ {2}Server lag: [\d.-]+ %$/)
  assert.ok(said(admin, since, /^ {2}TPS \(1m, 5m, 15m\): [\d.]+, [\d.]+, [\d.]+$/) && said(admin, since, /^ {2}Memory: \(Total: \d+MB\)/))

  // A stone block next to the lobby, above its water if it stands in the sea; then back to the lobby of config.yml.
  const home = lobby()
  const spot = home.floored().offset(3.5, 2, 3.5)
  await h.standOn(admin, spot)
  try {
    await h.chatAndWait(admin, '/uhc setlobby', /^Lobby location set\.$/)
    await h.quit(player)
    player = await h.connect('FoundPlayer')
    await h.until(() => player.entity.position.x === spot.x && player.entity.position.z === spot.z, 10000, 'the join at the new lobby')
    assert.ok(Math.abs(player.entity.position.y - spot.y) < 1, `${player.entity.position} near ${spot}`)
  } finally {
    await teleport(admin, home)
    await h.chatAndWait(admin, '/uhc setlobby', /^Lobby location set\.$/)
  }
})

test('/sethost and /removehost, in game and from the console; the host passes allowHost commands', async () => {
  await h.consoleAndWait('sethost', /Correct usage: \/sethost <player>/)
  await h.consoleAndWait('sethost Nobody', /That player is currently offline\./)
  await h.consoleAndWait('removehost', /There is no host at the moment\./)

  let since = player.messages.length
  await h.chatAndWait(admin, '/sethost FoundPlayer', /^FoundPlayer is now the host \(set by FoundAdmin\)\.$/)
  await h.waitForMessage(player, /^FoundPlayer is now the host/, 10000, since)
  await h.until(() => player.game.gameMode === 'creative', 10000, 'the host to spectate')
  await h.chatAndWait(admin, '/sethost FoundAdmin', /^FoundPlayer is already the host\.$/)
  await h.chatAndWait(player, '/healall', /^All players have been healed\.$/)

  since = player.messages.length
  await h.consoleAndWait('removehost', /FoundPlayer is no longer the host \(removed by CONSOLE\)\./)
  await h.waitForMessage(player, /^FoundPlayer is no longer the host/, 10000, since)
  await h.until(() => player.game.gameMode === 'survival' && player.inventory.slots[36]?.name === 'paper', 10000, 'the lobby items back')
  await h.chatAndWait(player, '/healall', /^You don't have permission to execute this command\.$/)

  await h.consoleAndWait('sethost FoundPlayer', /FoundPlayer is now the host \(set by CONSOLE\)\./)
  await h.chatAndWait(admin, '/removehost', /^FoundPlayer is no longer the host \(removed by FoundAdmin\)\.$/)
  await h.until(() => player.game.gameMode === 'survival', 10000, 'the host back in the lobby')
  // back at the lobby, where FoundAdmin stands too: the stone is FoundPlayer's to pick up
  await h.consoleAndWait('execute FoundPlayer ~ ~ ~ summon Item ~ ~1 ~ {Item:{id:minecraft:stone,Count:1},Owner:FoundPlayer}', /Object successfully summoned/)
  await h.until(() => player.inventory.items().some((item) => item.name === 'stone'), 10000, 'the former host to pick up a stone')
  await h.consoleAndWait('clear FoundPlayer stone', /Cleared the inventory of FoundPlayer/)
})

test('/healall, /goldenheadall, /clearlag; /giveall only in a game', async () => {
  await h.chatAndWait(admin, '/healall', /^All players have been healed\.$/)
  assert.strictEqual(player.health, 20)
  assert.strictEqual(player.food, 20)

  const since = player.messages.length
  await h.chatAndWait(admin, '/goldenheadall', /^You gave a golden head to everyone\.$/)
  await h.waitForMessage(player, /^You received a golden head\.$/, 10000, since)
  await h.until(() => player.inventory.items().some((item) => item.name === 'golden_apple' && h.strip(item.customName) === 'Golden Head'), 10000, 'the golden head')
  await h.chatAndWait(admin, '/goldenheadall a b', /^Correct usage: \/goldenheadall$/)

  await h.until(() => hasHologram(admin), 10000, 'the hologram before /clearlag')
  await h.chatAndWait(admin, '/clearlag', /^Removed [1-9]\d* entities\.$/)
  await h.waitForMessage(player, /^Removed [1-9]\d* entities\.$/, 10000, since)
  await h.until(() => !hasHologram(admin), 10000, 'the hologram to go')
  await h.chatAndWait(admin, '/data update-leaderboards', /All leaderboards have been updated\.$/)
  await h.until(() => hasHologram(admin), 10000, 'the hologram back')

  await h.chatAndWait(admin, '/giveall', /^Correct usage: \/giveall <item> <amount>$/)
  await h.chatAndWait(admin, '/giveall nothing 1', /^You entered invalid material\.$/)
  await h.chatAndWait(admin, '/giveall apple 1', /^It seems that game is not running at the current time\.$/)
})

test('/sit and /unsit for developers only; permission and player-only refusals', async () => {
  const dev = await h.connect('DevUserOne')
  try {
    await op('DevUserOne')
    dev.chat('/sit')
    await h.until(() => dev.vehicle, 10000, 'the developer to sit')
    await h.chatAndWait(dev, '/sit', /^You are already sitting\.$/)
    dev.chat('/unsit')
    await h.until(() => !dev.vehicle, 10000, 'the developer to stand')
    await h.chatAndWait(dev, '/unsit', /^You are not sitting\.$/)
  } finally {
    await h.quit(dev)
    await h.consoleAndWait('deop DevUserOne', /De-opped DevUserOne/)
  }
  await h.chatAndWait(admin, '/sit', /^For developers only!$/)
  assert.ok(!admin.vehicle)
  await h.chatAndWait(player, '/clearlag', /^You don't have permission to execute this command\.$/)
  await h.consoleAndWait('healall', /This command can only be executed by players\./)
})

test('/stats and /leaderboards open their menus, switch by click, and keep their items', async () => {
  const open = async (act) => {
    const next = h.waitForWindow(player, 10000, player.lastWindow)
    await act()
    return next
  }
  const stats = await open(() => player.chat('/stats'))
  assert.strictEqual(stats.title, 'Stats: FoundPlayer')
  assert.match(stats.items.find((item) => item.slot === 10).displayName, /^Kills: \d+$/)
  assert.strictEqual(stats.items.find((item) => item.slot === 49).displayName, 'View Leaderboards')

  // A click and a shift-click on the Kills item: the server puts it back and keeps the cursor empty.
  let cursor
  player._client.on('set_slot', (packet) => { if (packet.windowId === -1) cursor = packet.item })
  await h.click(player, 10)
  await player.clickWindow(10, 0, 1).catch(() => {})
  await h.until(() => cursor, 5000, 'the cursor update')
  assert.strictEqual(cursor.blockId, -1)
  assert.strictEqual(stats.window.slots[10]?.name, 'diamond_sword')
  assert.ok(!stats.window.slots.slice(54).some((item) => item?.name === 'diamond_sword'), 'nothing taken')

  const boards = await open(() => h.click(player, 49))
  assert.strictEqual(boards.title, 'Leaderboards')
  assert.strictEqual(boards.items.find((item) => item.slot === 49).displayName, 'View Ores Leaderboards')
  const ores = await open(() => h.click(player, 49))
  assert.strictEqual(ores.title, 'Ore Leaderboards')
  player.closeWindow(ores.window)

  const again = await open(() => player.chat('/leaderboards'))
  assert.strictEqual(again.title, 'Leaderboards')
  player.closeWindow(again.window)
})
