// Lobby services: leaderboard holograms, /data and /stats on MongoDB, /tweet, /discordannounce start and the
// server's DataSyncCollection document while an auto start runs.
const { test, before, after } = require('node:test')
const assert = require('node:assert')
const fs = require('node:fs')
const path = require('node:path')
const h = require('./helpers')

let admin

const prefix = 'UHC >> '
const stands = (bot) => Object.values(bot.entities).filter((e) => typeof e.metadata?.[2] === 'string' && e.metadata[2])
  .map((e) => ({ name: h.strip(e.metadata[2]), position: e.position }))
const stand = (bot, name, check = () => true) => h.until(() => stands(bot).find((s) => s.name === name && check(s)), 10000, `the stand "${name}"`)
const player = (name) => h.withMongo((db) => db.collection('UHCData').findOne({ realName: name }))
const pluginFile = (name) => fs.readFileSync(path.join(h.paths.server, 'plugins', 'ObveRel', name), 'utf8')
const savedSpot = (hologram) => pluginFile('config.yml').match(new RegExp(` {2}${hologram}:\\n[\\s\\S]*?LOCATION:\\n\\s+X: (\\S+)\\n\\s+Y: (\\S+)\\n\\s+Z: (\\S+)`)).slice(1).map(Number)
const near = (a, b) => Math.abs(a - b) < 0.1

async function openWindow (bot, command) {
  const since = bot.lastWindow
  bot.chat(command)
  return h.waitForWindow(bot, 10000, since)
}

before(async () => {
  // /data only edits players that have a document: the first quit saves one.
  await Promise.all(['SrvAdmin', 'SrvOther'].map(async (name) => h.quit(await h.connect(name))))
  await h.until(async () => await player('SrvAdmin') && player('SrvOther'), 10000, 'the documents of SrvAdmin and SrvOther')
  admin = await h.connect('SrvAdmin')
  await h.consoleAndWait('op SrvAdmin', /Opped SrvAdmin/)
})

after(async () => {
  if (admin) await h.chatAndWait(admin, '/uhc autostart cancel', /auto start/).catch(() => {})
  await h.quit(admin)
  await h.consoleAndWait('deop SrvAdmin', /De-opped SrvAdmin/)
})

test('the wins and points holograms stand in the lobby; /uhcholograms moves one and saves its spot', async () => {
  for (const [name, hologram] of [['Top Wins', 'WINS'], ['Top Points', 'POINTS']]) {
    const [x, , z] = savedSpot(hologram)
    await stand(admin, name, (s) => near(s.position.x, x) && near(s.position.z, z))
  }

  // on a block in the air: the lobby spot may be water, where SrvAdmin never lands
  const at = admin.entity.position.floored().offset(0.5, 21, 0.5)
  await h.standOn(admin, at)
  await h.chatAndWait(admin, '/uhcholograms sethologram wins', new RegExp(`^${prefix}Wins hologram successfully moved\\.$`))
  await stand(admin, 'Top Wins', (s) => near(s.position.x, at.x) && near(s.position.z, at.z) && s.position.y > at.y - 0.1)
  assert.deepStrictEqual(savedSpot('WINS'), [at.x, at.y, at.z])

  for (const form of ['sethologram kills', 'move wins', 'sethologram']) {
    await h.chatAndWait(admin, `/uhcholograms ${form}`, /UHC HOLOGRAMS HELP/)
  }
})

test('/data sets a stat that /stats and the leaderboards show, drops one player and all of them', async () => {
  await h.chatAndWait(admin, '/data SrvAdmin set kills 5', /^UHC >> You've set kills of 'SrvAdmin' to 5\.$/)
  assert.strictEqual((await player('SrvAdmin')).kills, 5)
  const stats = await openWindow(admin, '/stats SrvAdmin')
  assert.strictEqual(stats.title, 'Stats: SrvAdmin')
  assert.strictEqual(stats.items.find((item) => item.slot === 10).displayName, 'Kills: 5')
  admin.closeWindow(stats.window)

  await h.chatAndWait(admin, '/data SrvAdmin set kills abc', /^Please use numbers for amount you want to enter!$/)
  await h.chatAndWait(admin, '/data SrvAdmin set foo 1', /^Data value for foo couldn't be found!$/)
  await h.chatAndWait(admin, '/data SrvNobody set kills 1', /^Data of player 'SrvNobody' can't be found!\.$/)
  assert.strictEqual((await player('SrvAdmin')).kills, 5)

  await h.chatAndWait(admin, '/data SrvAdmin set points 7', /You've set points of 'SrvAdmin' to 7\./)
  const since = admin.messages.length
  await h.chatAndWait(admin, '/data update-leaderboards', /^UHC >> Updating leaderboards\.\.\.$/)
  await h.waitForMessage(admin, /^UHC >> All leaderboards have been updated\.$/, 10000, since)
  // the holograms come back at their saved spots with the new top lines
  const [px, , pz] = savedSpot('POINTS')
  await stand(admin, '#1 SrvAdmin - 7', (s) => near(s.position.x, px) && near(s.position.z, pz))
  const [wx, , wz] = savedSpot('WINS')
  await stand(admin, 'Top Wins', (s) => near(s.position.x, wx) && near(s.position.z, wz))
  const board = await openWindow(admin, '/leaderboards')
  assert.strictEqual(board.title, 'Leaderboards')
  assert.strictEqual(board.items.find((item) => item.slot === 10).lore[1], '#1 SrvAdmin - 5')
  admin.closeWindow(board.window)

  await h.chatAndWait(admin, '/data drop SrvAdmin', /^Data of player 'SrvAdmin' has been deleted!\.$/)
  assert.strictEqual(await player('SrvAdmin'), null)
  const dropped = await openWindow(admin, '/stats')
  assert.strictEqual(dropped.items.find((item) => item.slot === 10).displayName, 'Kills: 0')
  admin.closeWindow(dropped.window)
  await h.chatAndWait(admin, '/data drop SrvAdmin', /^Data of player 'SrvAdmin' can't be found!\.$/)

  assert.ok(await player('SrvOther'))
  await h.chatAndWait(admin, '/data dropall', /^UHC >> You have dropped all data collections\.$/)
  assert.strictEqual(await h.withMongo((db) => db.collection('UHCData').countDocuments()), 0)
})

test('/tweet opens the tweets menu and a click posts the tweet through TwitterAPI', async () => {
  const menu = await openWindow(admin, '/tweet')
  assert.strictEqual(menu.title, 'Tweets (1/1)')
  const tweet = menu.items.find((item) => item.displayName === 'Announce game')
  assert.ok(menu.items.some((item) => item.displayName === 'Announce winner'))
  assert.match(tweet.lore[0], /^FFA UHC starting in 00:00$/)

  const posted = h.readLines(h.paths.tweets).length
  await h.click(admin, tweet.slot)
  await h.waitForMessage(admin, /^Tweet Announce game posted\.$/)
  assert.deepStrictEqual(h.readLines(h.paths.tweets).slice(posted), tweet.lore)
})

test('/discordannounce start needs an auto start; the DataSyncCollection document follows the lobby', async () => {
  const sync = () => h.withMongo((db) => db.collection('DataSyncCollection').findOne({ 'server-name': 'uhc-1' }))
  // the lobby sidebar shows the configured border size
  const border = Number(await h.until(() => h.sidebar(admin)?.lines.map((line) => line.match(/^Border: (\d+)$/)).find(Boolean)?.[1], 10000, 'the border on the sidebar'))

  await h.chatAndWait(admin, '/discordannounce start', /^Auto start is not currently in progress!$/)
  const idle = await h.until(async () => { const doc = await sync(); return doc && !doc.autoStartActive && doc }, 10000, 'the sync document')
  assert.deepStrictEqual([idle.gameState, idle.gameType, idle.borderSize, idle.alivePlayers, idle.spectators, idle.scattered, idle.startTimer],
    ['lobby', 'FFA', border, 0, 0, 0, ''])

  await h.chatAndWait(admin, '/uhc autostart 10m', /You've started auto start\./)
  const active = await h.until(async () => { const doc = await sync(); return doc?.autoStartActive && doc }, 15000, 'the auto start in the sync document')
  assert.match(active.startTimer, /^09:[0-5]\d$/)

  const posts = h.readLines(h.paths.webhooks).length
  await h.chatAndWait(admin, '/discordannounce start', /^UHC >> Discord announcement successfully sent!$/)
  const body = JSON.parse(await h.until(() => h.readLines(h.paths.webhooks)[posts], 10000, 'the webhook post'))
  assert.strictEqual(body.username, 'UHC Feed')
  const embed = body.embeds[0]
  assert.match(embed.description, /New UHC game will be hosted/)
  const fields = Object.fromEntries(embed.fields.map((field) => [field.name.trim(), field.value]))
  assert.deepStrictEqual([fields['GameType:'], fields['BedrockWalls Size:'], fields['IP:']], ['FFA', String(border), '127.0.0.1'])
  assert.match(fields['Starting at:'], /\(09:[0-5]\d minutes from now\)$/)

  await h.chatAndWait(admin, '/uhc autostart cancel', /You have successfully cancelled auto start\./)
  await h.until(async () => { const doc = await sync(); return doc && !doc.autoStartActive }, 15000, 'the auto start to leave the sync document')
  await h.chatAndWait(admin, '/discordannounce start', /^Auto start is not currently in progress!$/)
})
